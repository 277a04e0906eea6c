/*
 * Static helpers that build and configure notification channels, turn an Instant into a UTC
 * date-time, and apply single settings to job builders, strict-mode policies, text paints and an
 * input layout.
 */
package androidx.webkit.internal;

import android.app.NotificationChannel;
import android.app.job.JobInfo;
import android.os.StrictMode;
import android.text.TextPaint;

import com.google.android.material.textfield.TextInputLayout;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

public final class e {
    /**
     * Channel id and name are fixed and only importance varies; badge, sound and light settings
     * from m, y and z must be applied before the channel is registered with the notification
     * manager, since later changes to them are not applied.
     */
    public static NotificationChannel a(int importance) {
        return new NotificationChannel("offline_notification_channel", "AdMob Offline Notifications", importance);
    }

    public static NotificationChannel b(String str) {
        return new NotificationChannel("com.google.android.gms.availability", str, 4);
    }

    /**
     * The moment in time stays the same; only a zero offset is attached.
     */
    public static OffsetDateTime j(Instant instant) {
        return instant.atOffset(ZoneOffset.UTC);
    }

    public static void m(NotificationChannel notificationChannel) {
        notificationChannel.setShowBadge(false);
    }

    public static void n(JobInfo.Builder builder, boolean required) {
        builder.setRequiresBatteryNotLow(required);
    }

    public static void o(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectUnbufferedIo();
    }

    public static void p(TextPaint textPaint, String str) {
        textPaint.setFontVariationSettings(str);
    }

    public static void t(TextInputLayout textInputLayout) {
        textInputLayout.setImportantForAutofill(1);
    }

    public static void y(NotificationChannel notificationChannel) {
        notificationChannel.setSound(null, null);
    }

    public static void z(NotificationChannel notificationChannel) {
        notificationChannel.enableLights(false);
    }
}
