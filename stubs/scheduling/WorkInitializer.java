package scheduling;

import persistence.EventStore;

// Stand-in for the event store of the transport runtime that the app bundles, which no reachable
// registry serves.
// Reschedules the stored contexts when the app starts: the store, its guard and the scheduler.
public class WorkInitializer {
    public final EventStore store;
    public final EventStore guard;
    public final WorkScheduler scheduler;

    public WorkInitializer(EventStore store, EventStore guard, WorkScheduler scheduler) {
        this.store = store;
        this.guard = guard;
        this.scheduler = scheduler;
    }
}
