/*
 * Wraps an AppMeasurementSdk so that event bundles are logged under the "clx" origin and listeners
 * are registered per origin. sendEvent checks the OriginFilters block lists before it logs
 * anything. registerListener builds a Fiam or Clx registration and attaches its event listener to
 * the same measurement object. It then records the registration in the shared listeners map, which
 * turns away a second registration for an origin that already has an entry.
 */
package app.analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.connector.AnalyticsConnector.AnalyticsConnectorListener;

import measurement.ClxEventListener;
import measurement.ClxRegistration;
import measurement.FiamEventListener;
import measurement.FiamRegistration;
import measurement.OriginFilters;
import registration.RegistrationHandle;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

public final class FirebaseAnalyticsBridge implements AnalyticsBridge {

    @VisibleForTesting public final AppMeasurementSdk measurement;
    /**
     * Maps an origin string to its registration object; registerListener both checks and writes
     * it, so a repeat registration for that origin returns null.
     */
    @VisibleForTesting public final ConcurrentHashMap listeners;
    /**
     * Volatile so that a reference written by one thread is seen by others without extra locking.
     */
    public static volatile FirebaseAnalyticsBridge instance;

    public FirebaseAnalyticsBridge(AppMeasurementSdk measurement) {
        // Fails fast on a null SDK, since both sendEvent and registerListener call straight
        // through it.
        Preconditions.checkNotNull(measurement);
        this.measurement = measurement;
        this.listeners = new ConcurrentHashMap();
    }

    @Override
    @KeepForSdk
    public final void sendEvent(@NonNull Bundle bundle) {
        ImmutableList<String> blockedParams;
        boolean shouldLog = false;
        // The whole call is skipped when "clx" itself is a blocked origin, so nothing is logged.
        if (OriginFilters.BLOCKED_ORIGINS.contains("clx")) {
            return;
        }
        // Logging happens only when "_ae" is not a blocked event and the bundle holds none of the
        // BLOCKED_PARAMS keys; a bundle with any one of those keys leaves shouldLog false.
        if (!OriginFilters.BLOCKED_EVENTS.contains("_ae")) {
            shouldLog = true;
            blockedParams = OriginFilters.BLOCKED_PARAMS;
            int size = blockedParams.size();
            for (int i = 0; i < size; i++) {
                if (bundle.containsKey(blockedParams.get(i))) {
                    shouldLog = false;
                    break;
                }
            }
        }
        if (shouldLog) {
            // Writes into the caller's bundle in place, so the caller sees the added key after the
            // call.
            bundle.putLong("_r", 1);
            measurement.logEvent("clx", "_ae", bundle);
        }
    }

    @Override
    @NonNull @WorkerThread @KeepForSdk
    public final RegistrationHandle registerListener(@NonNull String origin, @NonNull AnalyticsConnectorListener listener) {
        Object registration;
        Preconditions.checkNotNull(listener);
        // Proceeds only for an origin that is not blocked and has no non-null entry in listeners;
        // otherwise null is returned and nothing is attached.
        if (!OriginFilters.BLOCKED_ORIGINS.contains(origin)
                && (origin.isEmpty() || !listeners.containsKey(origin) || listeners.get(origin) == null)) {
            if ("fiam".equals(origin)) {
                FiamRegistration fiamRegistration = new FiamRegistration();
                fiamRegistration.listener = listener;
                measurement.registerOnMeasurementEventListener(new FiamEventListener(fiamRegistration));
                // The event-name set starts empty and is assigned after the listener is already
                // attached to measurement.
                fiamRegistration.eventNames = new HashSet();
                registration = fiamRegistration;
            } else if ("clx".equals(origin)) {
                ClxRegistration clxRegistration = new ClxRegistration();
                clxRegistration.listener = listener;
                measurement.registerOnMeasurementEventListener(new ClxEventListener(clxRegistration));
                registration = clxRegistration;
            } else {
                // Any origin other than "fiam" or "clx", including the empty string, gets no
                // registration and a null result.
                registration = null;
            }
            if (registration == null) {
                return null;
            }
            // Recording the registration here is what makes later calls for the same origin return
            // null.
            listeners.put(origin, registration);
            return new RegistrationHandle(10);
        }
        return null;
    }
}
