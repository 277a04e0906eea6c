/*
 * Mutable holder that FiamEventListener reads on every event; eventNames may be null.
 */
package measurement;

import com.google.firebase.analytics.connector.AnalyticsConnector.AnalyticsConnectorListener;

import java.util.Set;

/**
 * The in-app messaging listener and the event names that trigger it.
 */
public final class FiamRegistration {
    public AnalyticsConnectorListener listener;
    public Set<String> eventNames;
}
