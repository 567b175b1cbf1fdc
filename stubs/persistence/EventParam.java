package persistence;

import java.util.Objects;

// Stand-in for the event store of the transport runtime that the app bundles, which no reachable
// registry serves.
// One metadata row of an event.
public class EventParam {
    public final String name;
    public final String value;

    public EventParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof EventParam && name.equals(((EventParam) other).name)
                && value.equals(((EventParam) other).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }
}
