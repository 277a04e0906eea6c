/*
 * Filters by event name only: origin and parameters are ignored, and the triggering bundle carries
 * just the name under "events". The name set is read on every event, so changes to it apply at
 * once.
 */
package measurement;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

/**
 * Triggers the in-app messaging listener (id 2) for each logged event whose name it registered.
 */
public final class FiamEventListener implements AppMeasurementSdk.OnEventListener {
    public final FiamRegistration registration;

    public FiamEventListener(FiamRegistration registration) {
        this.registration = registration;
    }

    @Override
    public void onEvent(String origin, String name, Bundle params, long timestampInMillis) {
        // A null name set means no names are registered, so nothing triggers.
        if (registration.eventNames != null && registration.eventNames.contains(name)) {
            Bundle bundle = new Bundle();
            bundle.putString("events", name);
            registration.listener.onMessageTriggered(2, bundle);
        }
    }
}
