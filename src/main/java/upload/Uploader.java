/*
 * Holds two EventStore references that are fixed at construction; the class declares no methods of
 * its own.
 */
package upload;

import persistence.EventStore;

/**
 * Uploads stored events: store gives and clears the batches, metrics counts dropped events.
 */
public final class Uploader {
    public final EventStore store;
    public final EventStore metrics;

    public Uploader(EventStore store, EventStore metrics) {
        this.store = store;
        this.metrics = metrics;
    }
}
