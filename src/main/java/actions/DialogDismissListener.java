/*
 * Attached as the dialog's dismiss listener, so every dismissal, whether by button, back key or
 * code, finishes the activity it holds.
 */
package actions;

import android.content.DialogInterface;

import com.teldadex.proxy.free.vpn.dailyvpn.activity.MainActivity;

/**
 * The region block dialog's exit: closing it finishes the main screen.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;

    public DialogDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
