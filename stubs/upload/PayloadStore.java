package upload;

import persistence.EventStore;

// Stand-in for the event store of the transport runtime that the app bundles, which no reachable
// registry serves.
// The uploader's stores: the events and the metrics.
public class PayloadStore {
    public final EventStore eventStore;
    public final EventStore metricsStore;

    public PayloadStore(EventStore eventStore, EventStore metricsStore) {
        this.eventStore = eventStore;
        this.metricsStore = metricsStore;
    }
}
