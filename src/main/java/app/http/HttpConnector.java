/*
 * DispatchTask calls schedule only after it has stored the event.
 */
package app.http;

import app.runtime.Event;

/**
 * Schedules the upload of the events stored for a backend; attempt counts the tries.
 */
public interface HttpConnector {
    void schedule(Event event, int attempt);
}
