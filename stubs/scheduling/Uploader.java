package scheduling;

import persistence.EventStore;

// Stand-in for the event store of the transport runtime that the app bundles, which no reachable
// registry serves.
// The uploader's metrics store.
public class Uploader {
    public final EventStore metricsStore;

    public Uploader(EventStore metricsStore) {
        this.metricsStore = metricsStore;
    }
}
