/*
 * Holds the Reason enum; the constant's name is the reason text that is stored.
 */
package logging;

/**
 * Why events were dropped before upload.
 */
public final class DroppedEvent {
    public enum Reason {
        INVALID_PAYLOD
    }
}
