/*
 * Reads registration.listener on each event, so the listener may be set after this object is
 * built, but it must be set before the first non-clx event arrives.
 */
package measurement;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

/**
 * Hands every logged event, except those that the crash reporter sent itself, to its listener
 * (id 3) with the event's name, parameters and time.
 */
public final class ClxEventListener implements AppMeasurementSdk.OnEventListener {
    public final ClxRegistration registration;

    public ClxEventListener(ClxRegistration registration) {
        this.registration = registration;
    }

    @Override
    public void onEvent(String origin, String name, Bundle params, long timestampInMillis) {
        if ("clx".equals(origin)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putLong("timestampInMillis", timestampInMillis);
        // The incoming params bundle is nested as it is under "params", not copied key by key.
        bundle.putBundle("params", params);
        registration.listener.onMessageTriggered(3, bundle);
    }
}
