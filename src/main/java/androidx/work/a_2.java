package androidx.work;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The app's outlines of the status notification channel's setup.
 */
public final class a_2 {

    public static void l() {
    }

    /**
     * A channel of low importance: the status notification makes no sound.
     */
    public static NotificationChannel d(String id, String name) {
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
    }

    public static void m(NotificationChannel channel) {
        channel.enableVibration(false);
    }
}
