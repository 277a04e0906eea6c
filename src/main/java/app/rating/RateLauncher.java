/*
 * Tries the store app first with a market link for this package. If no activity can take that, the
 * web page is used instead. If that also resolves to nothing, no activity is started, so no
 * ActivityNotFoundException is thrown.
 */
package app.rating;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's store page: the store app's market link, else the web page.
 */
public final class RateLauncher {

    public static void launch(Activity activity) {
        String packageName = activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.setPackage("com.android.vending");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
