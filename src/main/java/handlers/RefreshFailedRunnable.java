/*
 * Runnable that shows the refresh_failed toast each time it runs, whatever its kind value.
 */
package handlers;

import com.flashsocket.vpn.wine.R;

import support.ToastUtil;

/** Tells the user that the server list could not be reloaded. */
public final class RefreshFailedRunnable implements Runnable {
    public final int kind;

    public RefreshFailedRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        ToastUtil.show(R.string.refresh_failed);
    }
}
