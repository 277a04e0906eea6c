/*
 * DispatchTask is one such Task; its execute returns null.
 */
package app.scheduling;

/**
 * Runs a task as one unit against the event store and returns its result.
 */
public interface Dispatcher {
    Object submit(Task task);

    interface Task {
        Object execute();
    }
}
