package recovery;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Takes over when an activity finds its install broken (a missing resource or native library):
 * opens the app's store page for a reinstall and closes the activity.
 */
public final class ActivityRecovery {

    public static void recover(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException ignored) {
        }
        activity.finish();
    }
}
