package metrics;

// Stand-in for the event store of the transport runtime that the app bundles, which no reachable
// registry serves.
// The drop reason of an event too old to keep, with its number in the drop table.
public enum DropReason {
    MESSAGE_TOO_OLD(1);

    public final int number;

    DropReason(int number) {
        this.number = number;
    }
}
