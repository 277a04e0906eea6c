package app.vpn.ui;

import com.teldadex.proxy.free.vpn.dailyvpn.AbstractMainActivity;
import com.teldadex.proxy.free.vpn.dailyvpn.activity.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs on a Timer thread; connectionCheckCount is static, so the count carries across task instances until
 * reset here.
 */
public final class ConnectionCheckTask extends TimerTask {
    public final Timer timer;
    public final MainActivity activity;

    public ConnectionCheckTask(MainActivity activity, Timer timer) {
        this.timer = timer;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int count = ++AbstractMainActivity.connectionCheckCount;
        // Start once the ad load round is over, or after 8 checks at most
        if (count >= 8 || !activity.adManager.isActive()) {
            activity.startConnection();
            // Reset so the next scheduled check starts counting from zero.
            AbstractMainActivity.connectionCheckCount = 0;
            // Stops further runs so startConnection is called once per timer.
            timer.cancel();
            timer.purge();
        }
    }
}
