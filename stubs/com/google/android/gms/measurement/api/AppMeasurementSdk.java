// Stand-in for the measurement SDK's API (play-services-measurement-api is not served): a thin
// front of the in-memory measurement client zzed.
package com.google.android.gms.measurement.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzed;
import com.google.android.gms.measurement.internal.zzjt;

public class AppMeasurementSdk {
    private static AppMeasurementSdk instance;
    private final zzed client;

    public AppMeasurementSdk(zzed client) {
        this.client = client;
    }

    /**
     * The context is ignored here, while the real SDK builds its measurement client from it; every
     * caller shares one in-memory zzed.
     */
    public static synchronized AppMeasurementSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppMeasurementSdk(new zzed());
        }
        return instance;
    }

    public void logEvent(String origin, String name, Bundle params) {
        client.zza(origin, name, params);
    }

    public void registerOnMeasurementEventListener(OnEventListener listener) {
        client.zza(listener);
    }

    public interface OnEventListener extends zzjt {
    }
}
