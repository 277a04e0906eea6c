/*
 * A single static step that keeps no state: it hands the activity to RateLauncher and then
 * finishes it.
 */
package recovery;

import app.rating.RateLauncher;

import android.app.Activity;

/**
 * Takes over when an activity finds its install broken (a missing resource or native library):
 * opens the app's store page for a reinstall and closes the activity.
 */
public final class ActivityRecovery {

    public static void recover(Activity activity) {
        RateLauncher.launch(activity);
        activity.finish();
    }
}
