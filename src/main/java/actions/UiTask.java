/*
 * Runs one of MainActivity's UI steps by kind, on the thread it is posted to. Each branch calls
 * into the activity, its VpnController or its ConnectionPanel. Kind 2 and every other unlisted
 * kind fall through to the panel reset.
 */
package actions;

import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.flashsocket.vpn.wine.R;
import com.flashsocket.vpn.wine.logic.VpnController;
import com.teldadex.proxy.free.vpn.dailyvpn.activity.MainActivity;
import com.teldadex.proxy.free.vpn.dailyvpn.proxy.DailyVpnService;

import support.ToastUtil;

/**
 * MainActivity's UI steps: 0 no network after consent, 1 reconnects with the account once it is
 * registered, 3 shows the connecting animation, 4 retries a failed connection, 5 resets the panel
 * after a disconnect.
 */
public final class UiTask implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public UiTask(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ToastUtil.show(R.string.common_activity_main_isnot_ready_toast);
                // The toast comes first, then the connection state is updated with false.
                activity.updateConnectionState(false);
                break;
            case 1:
                // The first connection ran with the default profile; with the account now
                // registered the service connects again with the account's server.
                VpnController controller = activity.vpnController;
                // Nothing happens unless the account name is saved, a controller exists and it
                // reports CONNECTED, so a null controller or an already dropped connection skips
                // the restart.
                if (activity.prefs.getString("USER_NAME", null) != null && controller != null
                        && controller.connectionState == VpnController.VpnConnectionState.CONNECTED) {
                    ContextCompat.startForegroundService(activity, new Intent(activity, DailyVpnService.class));
                }
                break;
            case 3:
                activity.startConnectingAnimation();
                break;
            case 4:
                // A retry goes back through the VPN permission step rather than starting the
                // service directly.
                activity.prepareVpnPermission();
                break;
            default:
                activity.connectionPanel.reset();
                break;
        }
    }
}
