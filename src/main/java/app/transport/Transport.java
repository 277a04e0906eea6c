package app.transport;

import app.runtime.Event;
import app.runtime.Request;
import app.task.Callback;

/**
 * Entry point for transport operations.
 */
public interface Transport {

    /**
     * Schedules a {@link Request} for the given {@link Event}.
     *
     * @param event    the event naming the backend to use
     * @param request  the request object corresponding to the event
     * @param callback the callback notified of the scheduling result
     */
    void schedule(Event event, Request request, Callback callback);
}
