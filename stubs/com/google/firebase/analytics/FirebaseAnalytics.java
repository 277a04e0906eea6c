// Stand-in for Firebase Analytics (not served): events go to the measurement stand-in under the
// origin "app", where registered listeners hear them. Nothing is sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final AppMeasurementSdk measurement;

    private FirebaseAnalytics(AppMeasurementSdk measurement) {
        this.measurement = measurement;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(AppMeasurementSdk.getInstance(context));
        }
        return instance;
    }

    /**
     * Any name goes through unchecked, while the real SDK drops events whose names break its
     * naming rules.
     */
    public void logEvent(String name, Bundle params) {
        measurement.logEvent("app", name, params);
    }
}
