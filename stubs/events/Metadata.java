package events;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for the event store of the transport runtime that the app bundles, which no reachable
// registry serves.
// An event: its transport name, time, payload and metadata values.
public class Metadata {
    public final String transportName;
    public final long timestampMs;
    public final byte[] payload;
    public final Map<String, String> values;

    public Metadata(String transportName, long timestampMs, byte[] payload, Map<String, String> values) {
        this.transportName = transportName;
        this.timestampMs = timestampMs;
        this.payload = payload;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public MetadataBuilder toBuilder() {
        return new MetadataBuilder(this);
    }
}
