/*
 * Ties a click on any view to dismissing one fixed dialog; kind is stored, but onClick never reads
 * it.
 */
package widget;

import android.app.Dialog;
import android.view.View;

/**
 * Kind 0 closes the dialog when its view is clicked.
 */
public final class DialogDismissClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int kind;

    public DialogDismissClickListener(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
