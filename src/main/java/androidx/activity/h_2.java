package androidx.activity;

import com.teldadex.proxy.free.vpn.dailyvpn.customview.ColorfulBgView;
import com.teldadex.proxy.free.vpn.dailyvpn.proxy.DailyVpnService;

/**
 * The app's posted steps, by kind: 3 lays out ColorfulBgView's bands once it is measured, 6 takes
 * DailyVpnService out of the foreground a second after its start.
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
            default:
                break;
        }
    }
}
