package jobs;

import events.EventContext;
import events.Metadata;

import scheduling.EventScheduler;

import sync.CriticalSection;

// Stand-in for the event store of the transport runtime that the app bundles, which no reachable
// registry serves.
// Kind 4 stores the event under its context in the scheduler's store.
public class DeferredTask implements CriticalSection {
    public final EventScheduler scheduler;
    public final EventContext context;
    public final Metadata event;
    public final int kind;

    public DeferredTask(EventScheduler scheduler, EventContext context, Metadata event, int kind) {
        this.scheduler = scheduler;
        this.context = context;
        this.event = event;
        this.kind = kind;
    }

    @Override
    public Object execute() {
        return scheduler.guard.persist(context, event);
    }
}
