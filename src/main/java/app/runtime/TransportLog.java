/*
 * The private constructor keeps the class from being instantiated.
 */
package app.runtime;

/**
 * Names the logger of the transport runtime.
 */
public final class TransportLog {
    private TransportLog() {
    }
}
