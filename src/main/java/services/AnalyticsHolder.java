/*
 * A static analytics slot together with a logger that checks it for null, so logging before setup
 * is a silent no-op.
 */
package services;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The shared analytics instance that SplashActivity creates; events before that are dropped.
 */
public final class AnalyticsHolder {
    public static FirebaseAnalytics analytics;

    public static void logEvent(Bundle params, String name) {
        // Read once into a local, so a concurrent assignment cannot change it between the null
        // check and the call.
        FirebaseAnalytics fa = analytics;
        if (fa != null) {
            fa.logEvent(name, params);
        }
    }
}
