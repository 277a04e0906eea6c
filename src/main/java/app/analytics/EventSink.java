package app.analytics;

/**
 * Receiver side of an EventCallback dispatch.
 */
public interface EventSink {
}
