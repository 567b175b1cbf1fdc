package events;

import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for the event store of the transport runtime that the app bundles, which no reachable
// registry serves.
// Builds a copy of an event with more metadata values.
public class MetadataBuilder {
    private final Metadata event;
    private final Map<String, String> values;

    public MetadataBuilder(Metadata event) {
        this.event = event;
        this.values = new LinkedHashMap<>(event.values);
    }

    public MetadataBuilder put(String name, String value) {
        values.put(name, value);
        return this;
    }

    public Metadata build() {
        return new Metadata(event.transportName, event.timestampMs, event.payload, values);
    }
}
