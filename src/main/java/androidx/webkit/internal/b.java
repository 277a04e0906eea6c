/*
 * Static helpers wrapping single framework calls for audio devices, system services, exact alarms,
 * layer sizing and strict-mode setup; nothing is shared between them.
 */
package androidx.webkit.internal;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.StrictMode;
import android.os.UserManager;

public final class b {
    public static AudioDeviceInfo[] B(AudioManager audioManager) {
        return audioManager.getDevices(2);
    }

    /**
     * Like o below, this returns the service as Object, so callers cast to UserManager or
     * NotificationManager themselves.
     */
    public static Object D(Context context) {
        return context.getSystemService(UserManager.class);
    }

    public static Object o(Context context) {
        return context.getSystemService(NotificationManager.class);
    }

    public static void p() {
    }

    /**
     * The alarm may fire even while the device is idle, at triggerAtMillis read under the fixed
     * alarm type passed first.
     */
    public static void q(AlarmManager alarmManager, long triggerAtMillis, PendingIntent pendingIntent) {
        alarmManager.setExactAndAllowWhileIdle(0, triggerAtMillis, pendingIntent);
    }

    public static void r(LayerDrawable layerDrawable, int width, int height) {
        layerDrawable.setLayerSize(1, width, height);
    }

    public static void u(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectResourceMismatches();
    }
}
