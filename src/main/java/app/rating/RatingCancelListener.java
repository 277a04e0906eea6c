/*
 * When the rating dialog is cancelled, this listener unregisters that dialog from the activity's
 * lifecycle, so the activity stops sending lifecycle events to a dialog that is gone.
 */
package app.rating;

import android.content.DialogInterface;

import com.teldadex.proxy.free.vpn.dailyvpn.activity.MainActivity;
import com.yoobool.rate.RatingDialog;

public final class RatingCancelListener implements DialogInterface.OnCancelListener {
    public final MainActivity activity;
    public final RatingDialog rateDialog;

    public RatingCancelListener(MainActivity activity, RatingDialog rateDialog) {
        this.activity = activity;
        this.rateDialog = rateDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.getLifecycle().removeObserver(rateDialog);
    }
}
