/*
 * Mutable holder shared with ClxEventListener, which reads listener on every event.
 */
package measurement;

import com.google.firebase.analytics.connector.AnalyticsConnector.AnalyticsConnectorListener;

/**
 * The crash-report listener, which hears every event.
 */
public final class ClxRegistration {
    public AnalyticsConnectorListener listener;
}
