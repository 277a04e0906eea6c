package toast;

import com.flashsocket.vpn.wine.R;

import support.ToastUtil;

/**
 * Toasts posted to the UI thread: 1 VPN not available on this device, 2 no app for the VPN
 * consent, 3 no network.
 */
public final class ToastRunnable implements Runnable {
    public final int kind;

    public ToastRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                ToastUtil.show(R.string.toast_vpn_unavailable);
                break;
            case 2:
                ToastUtil.show(R.string.toast_vpn_prepare_failed);
                break;
            default:
                ToastUtil.show(R.string.common_activity_main_isnot_ready_toast);
                break;
        }
    }
}
