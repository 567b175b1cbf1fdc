package metrics;

import java.util.Map;

// Stand-in for the event store of the transport runtime that the app bundles, which no reachable
// registry serves.
// The dropped-event counts by log source, then by reason number.
public class ClientMetrics {
    public final Map<String, Map<Integer, Long>> droppedBySource;

    public ClientMetrics(Map<String, Map<Integer, Long>> droppedBySource) {
        this.droppedBySource = droppedBySource;
    }
}
