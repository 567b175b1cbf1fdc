package sync;

// Stand-in for the event store of the transport runtime that the app bundles, which no reachable
// registry serves.
// A unit of work that runs inside the store's critical section.
public interface CriticalSection {
    Object execute();
}
