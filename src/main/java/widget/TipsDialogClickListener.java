/*
 * Keeps the activity and the dialog it was given at construction and uses both on a click.
 */
package widget;

import app.rating.RateLauncher;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * The tips dialog's update button: closes the dialog and opens the app's store page.
 */
public final class TipsDialogClickListener implements View.OnClickListener {
    public final Activity activity;
    public final Dialog dialog;

    public TipsDialogClickListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Dismissed before the launch, so the dialog is already closed however RateLauncher.launch
        // ends, even if it throws.
        dialog.dismiss();
        RateLauncher.launch(activity);
    }
}
