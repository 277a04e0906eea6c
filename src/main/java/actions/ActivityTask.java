/*
 * Runs one of MainActivity's steps, chosen by kind, on the thread it is posted to. Each branch
 * only reads or sets the activity's fields and calls its methods in a fixed order.
 * ReconnectTimerTask posts kind 2 from its timer thread through mainHandler.
 */
package actions;

import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.teldadex.proxy.free.vpn.dailyvpn.AbstractMainActivity;
import com.teldadex.proxy.free.vpn.dailyvpn.activity.MainActivity;
import com.teldadex.proxy.free.vpn.dailyvpn.proxy.DailyVpnService;
import com.flashsocket.vpn.wine.R;

import services.AnalyticsHolder;

/**
 * MainActivity's posted steps: 0 shows the ad bar when ads may show, 1 sizes the flying bees once
 * the layout is measured, 2 starts DailyVpnService (VPN consent held), 3 disconnects, 4 logs the
 * first launch.
 */
public final class ActivityTask implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public ActivityTask(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                activity.findViewById(R.id.ad_bar).setVisibility(AbstractMainActivity.shouldShowAd() ? View.VISIBLE : View.GONE);
                break;
            case 1:
                // The root view's width is only known after layout. Until this runs, the bee
                // animator keeps the screen width that ConnectionPanel gave it.
                activity.connectionPanel.beeAnimator.width = activity.connectionPanel.rootView.getWidth();
                break;
            case 2:
                // The attempt time is recorded before the service start, so it is set even when
                // the start fails below.
                activity.lastAttemptTime = System.currentTimeMillis();
                activity.startConnectingAnimation();
                try {
                    ContextCompat.startForegroundService(activity, new Intent(activity, DailyVpnService.class));
                } catch (IllegalStateException e) {
                    // startForegroundService throws IllegalStateException when the app may not
                    // start a service at that moment. The failure is then handed to
                    // updateConnectionState(true).
                    activity.updateConnectionState(true);
                }
                break;
            case 3:
                activity.disconnectVpn();
                break;
            // Every kind other than 0 to 3 lands here, not only 4.
            default:
                AnalyticsHolder.logEvent(null, "first_launch");
                break;
        }
    }
}
