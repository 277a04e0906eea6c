/*
 * Each timer tick counts one run. Once USER_NAME is saved, or ten runs have passed, the timer is
 * cancelled and ActivityTask kind 2 is posted to the main handler, so the activity's views are
 * touched off the timer thread.
 */
package actions;

import com.teldadex.proxy.free.vpn.dailyvpn.activity.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * On first use, waits for the account registration to store USER_NAME (at most 10 runs), then
 * starts the connection once and stops its timer.
 */
public final class ReconnectTimerTask extends TimerTask {
    public final MainActivity activity;
    public final Timer timer;
    /**
     * Only the timer's single background thread touches this counter.
     */
    public int runs;

    public ReconnectTimerTask(MainActivity activity, Timer timer) {
        this.activity = activity;
        this.timer = timer;
    }

    @Override
    public final void run() {
        runs++;
        if (runs >= 10 || activity.prefs.getString("USER_NAME", null) != null) {
            timer.cancel();
            activity.mainHandler.post(new ActivityTask(activity, 2));
        }
    }
}
