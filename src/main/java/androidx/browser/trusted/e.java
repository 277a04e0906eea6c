package androidx.browser.trusted;

import android.view.View;

import com.teldadex.proxy.free.vpn.dailyvpn.activity.MainActivity;

/**
 * The app's posted step. Kind 6 ends MainActivity's resume overlay: the interstitial ad is shown
 * if one is cached and the overlay goes.
 */
public final class e implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;

    public e(int kind, Object first, Object second) {
        this.a = kind;
        this.b = first;
        this.c = second;
    }

    @Override
    public final void run() {
        MainActivity activity = (MainActivity) this.b;
        activity.proxyState.showAd(activity);
        ((View) this.c).setVisibility(View.GONE);
    }
}
