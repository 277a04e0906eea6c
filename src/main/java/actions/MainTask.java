/*
 * Two posted actions picked by kind: kind 1 sets the shared AdState.canLoad flag, and every other
 * kind shows the prepare-failed toast.
 */
package actions;

import com.flashsocket.vpn.wine.R;

import app.ads2.AdState;
import support.ToastUtil;

/**
 * 1 is the idle timer of the main screen: it lets a new ad load round start. 2 tells that the VPN
 * consent could not be asked.
 */
public final class MainTask implements Runnable {
    public final int kind;

    public MainTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            AdState.canLoad.set(true);
        } else {
            ToastUtil.show(R.string.toast_vpn_prepare_failed);
        }
    }
}
