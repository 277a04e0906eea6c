/*
 * Event carries no data, and toString always reports a null type and payload.
 */
package event;

public final class Event<T> {

    @Override
    public String toString() {
        return "Event{type: null, payload: null}";
    }
}
