package persistence;

// Stand-in for the event store of the transport runtime that the app bundles, which no reachable
// registry serves.
// A function of a database or a cursor.
public interface Function {
    Object apply(Object value);
}
