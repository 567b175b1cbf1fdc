package scheduling;

import backends.TransportBackend;

import persistence.EventStore;

import java.util.Map;
import java.util.logging.Logger;

// Stand-in for the event store of the transport runtime that the app bundles, which no reachable
// registry serves.
// Schedules events: the registered backends by name and the store that guards the writes.
public class EventScheduler {
    public static final Logger LOGGER = Logger.getLogger("DefaultScheduler");

    public final Map<String, TransportBackend> backendRegistry;
    public final EventStore guard;

    public EventScheduler(Map<String, TransportBackend> backendRegistry, EventStore guard) {
        this.backendRegistry = backendRegistry;
        this.guard = guard;
    }
}
