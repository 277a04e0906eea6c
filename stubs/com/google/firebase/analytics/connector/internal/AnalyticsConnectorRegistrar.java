// Stand-in for Firebase Analytics' connector registrar (firebase-analytics is not served): the
// component factory that hands out the app's analytics bridge over the measurement stand-in.
package com.google.firebase.analytics.connector.internal;

import android.content.Context;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.components.ComponentContainer;

import app.analytics.FirebaseAnalyticsBridge;

public final class AnalyticsConnectorRegistrar {
    /**
     * Only the Context is read from the container, while the real registrar also gets the
     * FirebaseApp and a Subscriber for its connector.
     */
    public static Object _lambda$getComponents$0(ComponentContainer container) {
        synchronized (FirebaseAnalyticsBridge.class) {
            if (FirebaseAnalyticsBridge.instance == null) {
                FirebaseAnalyticsBridge.instance = new FirebaseAnalyticsBridge(
                        AppMeasurementSdk.getInstance(container.get(Context.class)));
            }
            return FirebaseAnalyticsBridge.instance;
        }
    }
}
