package persistence;

// Stand-in for the event store of the transport runtime that the app bundles, which no reachable
// registry serves.
// How many events a batch holds, and how old an event may grow before clean-up deletes it.
public class EventStoreConfig {
    public final int batchSize;
    public final long cleanUpAgeMs;

    public EventStoreConfig(int batchSize, long cleanUpAgeMs) {
        this.batchSize = batchSize;
        this.cleanUpAgeMs = cleanUpAgeMs;
    }
}
