/*
 * A Dispatcher runs this through execute. The event and request go to the owner's store first, and
 * only then is the upload scheduled with the attempt count, so the connector finds the event
 * already stored. It always returns null.
 */
package app.dispatch;

import app.runtime.Event;
import app.runtime.Request;
import app.scheduling.Dispatcher;
import app.transport.BackendTransport;

/**
 * Stores a prepared request and schedules its upload, as one unit of the dispatcher.
 */
public final class DispatchTask implements Dispatcher.Task {
    public final BackendTransport owner;
    public final int attempt;
    public final Event event;
    public final Request request;

    public DispatchTask(BackendTransport owner, int attempt, Event event, Request request) {
        this.owner = owner;
        this.attempt = attempt;
        this.event = event;
        this.request = request;
    }

    @Override
    public Object execute() {
        owner.store.persist(event, request);
        owner.connector.schedule(event, attempt);
        return null;
    }
}
