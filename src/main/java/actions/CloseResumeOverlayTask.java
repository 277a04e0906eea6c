/*
 * Runs on the thread it is posted to and casts its two Object fields back to MainActivity and
 * View. The ad manager gets the activity to show from, and only after that call is the overlay
 * hidden.
 */
package actions;

import android.view.View;

import com.teldadex.proxy.free.vpn.dailyvpn.activity.MainActivity;

/**
 * Ends MainActivity's resume overlay: the interstitial ad is shown if one is cached and the overlay
 * goes.
 */
public final class CloseResumeOverlayTask implements Runnable {
    public final int kind;
    public final Object activity;
    public final Object overlay;

    public CloseResumeOverlayTask(int kind, Object activity, Object overlay) {
        this.kind = kind;
        this.activity = activity;
        this.overlay = overlay;
    }

    @Override
    public final void run() {
        MainActivity activity = (MainActivity) this.activity;
        activity.adManager.showAd(activity);
        ((View) this.overlay).setVisibility(View.GONE);
    }
}
