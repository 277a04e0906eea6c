package event;

/**
 * Receives each Event of type T through onEvent.
 */
public interface EventListener<T> {
    void onEvent(Event<T> event);
}
