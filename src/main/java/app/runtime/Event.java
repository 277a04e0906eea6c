/*
 * Immutable. withPriority returns a new Event with the same backend name and leaves this one
 * unchanged, so one event can be sent at several priorities.
 */
package app.runtime;

import app.model.Priority;

/**
 * Names the backend that a transport event goes to and the priority that it is sent with.
 */
public final class Event {
    public final String backendName;
    public final Priority priority;

    public Event(String backendName, Priority priority) {
        this.backendName = backendName;
        this.priority = priority;
    }

    public Event withPriority(Priority priority) {
        return new Event(backendName, priority);
    }
}
