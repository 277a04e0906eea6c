/*
 * A button listener that dismisses the dialog for every button; neither which nor kind changes
 * what onClick does.
 */
package widget;

import android.content.DialogInterface;

/**
 * Kind 1 closes the dialog whose button was clicked.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
