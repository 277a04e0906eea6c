/*
 * Builds a mail compose intent and starts it once, without waiting for any result.
 */
package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public final class EmailSender {

    /**
     * Opens the user's mail app with the recipients, subject and text filled in.
     */
    public static void send(Activity activity, String[] to, String subject, String text) {
        // ACTION_SENDTO with a bare mailto: URI restricts the handlers to mail apps, and the
        // recipients travel in EXTRA_EMAIL instead of the URI.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // With no mail app installed the exception is swallowed and the user sees nothing.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
