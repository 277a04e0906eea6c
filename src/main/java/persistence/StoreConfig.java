/*
 * Holds one limit, the most events a single load returns; loadBatchSize returns batchSize
 * unchanged.
 */
package persistence;

/**
 * Limits of the event store: how many events one load returns at most.
 */
public final class StoreConfig {
    public final int batchSize;

    public StoreConfig(int batchSize) {
        this.batchSize = batchSize;
    }

    public int loadBatchSize() {
        return batchSize;
    }
}
