package androidx.activity;

import app.server.ServerList;

import com.teldadex.proxy.free.vpn.dailyvpn.activity.LocationActivity;
import com.teldadex.proxy.free.vpn.dailyvpn.customview.ColorfulBgView;
import com.teldadex.proxy.free.vpn.dailyvpn.proxy.DailyVpnService;

/**
 * The app's posted steps, by kind: 3 lays out ColorfulBgView's bands once it is measured, 6 takes
 * DailyVpnService out of the foreground a second after its start, 10 shows LocationActivity's
 * reloaded server list.
 */
public final class h_2 implements Runnable {
    public final Object a;
    public final int b;

    public h_2(Object target, int kind) {
        this.a = target;
        this.b = kind;
    }

    @Override
    public final void run() {
        switch (b) {
            case 3:
                ((ColorfulBgView) a).computePoints();
                break;
            case 6:
                ((DailyVpnService) a).stopForeground(true);
                break;
            case 10:
                LocationActivity location = (LocationActivity) a;
                location.locations = ServerList.getServers(location.getApplicationContext(), location.prefs);
                location.adapter.locations = location.locations;
                location.adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
