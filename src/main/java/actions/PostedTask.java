/*
 * Casts target to the class its kind needs, so kind and target must match or the cast throws
 * ClassCastException. Kinds other than 3, 6 and 10 do nothing.
 */
package actions;

import app.server.ServerList;

import com.teldadex.proxy.free.vpn.dailyvpn.activity.LocationActivity;
import com.teldadex.proxy.free.vpn.dailyvpn.customview.ColorfulBgView;
import com.teldadex.proxy.free.vpn.dailyvpn.proxy.DailyVpnService;

/**
 * The app's posted steps, by kind: 3 lays out ColorfulBgView's bands once it is measured, 6 takes
 * DailyVpnService out of the foreground a second after its start, 10 shows LocationActivity's
 * reloaded server list.
 */
public final class PostedTask implements Runnable {
    public final Object target;
    public final int kind;

    public PostedTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3:
                ((ColorfulBgView) target).computePoints();
                break;
            case 6:
                ((DailyVpnService) target).stopForeground(true);
                break;
            case 10:
                LocationActivity location = (LocationActivity) target;
                // The list is reloaded through ServerList with the activity's prefs and given to
                // the adapter as the same reference, then notifyDataSetChanged redraws the rows.
                location.locations = ServerList.getServers(location.getApplicationContext(), location.prefs);
                location.adapter.locations = location.locations;
                location.adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
