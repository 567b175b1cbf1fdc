package callbacks;

// Stand-in for the event store of the transport runtime that the app bundles, which no reachable
// registry serves.
// Told null once an event is stored, or the error that stopped it.
public interface ScheduleCallback {
    void onScheduled(Exception error);
}
