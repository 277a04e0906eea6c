/*
 * DispatchTask calls persist before the upload is scheduled.
 */
package app.queue;

import app.runtime.Event;
import app.runtime.Request;

/**
 * Keeps events until they are uploaded.
 */
public interface EventQueue {
    long persist(Event event, Request request);
}
