package persistence;

// Stand-in for the event store of the transport runtime that the app bundles, which no reachable
// registry serves.
// The store's clock: wall time in milliseconds.
public class Clock {
    public long getTime() {
        return System.currentTimeMillis();
    }
}
