/*
 * A null argument is the only sign of success, and no result value is passed.
 */
package app.task;

/**
 * Told the outcome of a schedule call: null on success, else the error.
 */
public interface Callback {
    void onComplete(Exception error);
}
