/*
 * One method, get, hands out a value; Factory extends this interface.
 */
package app.inject;

public interface Provider<T> {
    T get();
}
