/*
 * An immutable StoredEvent whose constructor assigns the id, target and request straight to final
 * public fields, and whose getters hand those same references back. The Event and Request objects
 * are stored as passed, not copied.
 */
package persistence;

import app.runtime.Event;
import app.runtime.Request;

public final class StoredEventRecord implements StoredEvent {
    public final long id;
    public final Event target;
    public final Request request;

    public StoredEventRecord(long id, Event target, Request request) {
        this.id = id;
        this.target = target;
        this.request = request;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public Event getTarget() {
        return target;
    }

    @Override
    public Request getRequest() {
        return request;
    }
}
