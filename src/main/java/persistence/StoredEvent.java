/*
 * A read-only view of a stored event that exposes its row id, its target Event and its Request
 * through getters alone.
 */
package persistence;

import app.runtime.Event;
import app.runtime.Request;

/**
 * An event as the store keeps it: its row id, its backend and priority, and its request.
 */
public interface StoredEvent {
    long getId();

    Event getTarget();

    Request getRequest();
}
