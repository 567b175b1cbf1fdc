package metrics;

// Stand-in for the event store of the transport runtime that the app bundles, which no reachable
// registry serves.
// The drop reason of an event whose payload is invalid, with its number in the drop table.
public enum PayloadError {
    INVALID_PAYLOD(5);

    public final int number;

    PayloadError(int number) {
        this.number = number;
    }
}
