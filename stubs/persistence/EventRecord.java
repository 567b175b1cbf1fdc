package persistence;

import events.EventContext;
import events.Metadata;

// Stand-in for the event store of the transport runtime that the app bundles, which no reachable
// registry serves.
// A stored event: its row id, its context and the event.
public class EventRecord {
    public final long id;
    public final EventContext context;
    public final Metadata metadata;

    public EventRecord(long id, EventContext context, Metadata metadata) {
        this.id = id;
        this.context = context;
        this.metadata = metadata;
    }
}
