package events;

import categories.Category;

import runtime.TransportContext;

import java.util.Objects;

// Stand-in for the event store of the transport runtime that the app bundles, which no reachable
// registry serves.
// The backend that events go to and their category.
public class EventContext extends TransportContext {
    public final String backendName;
    public final Category category;

    public EventContext(String backendName, Category category) {
        this.backendName = backendName;
        this.category = category;
    }

    public EventContext withCategory(Category category) {
        return new EventContext(backendName, category);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof EventContext && backendName.equals(((EventContext) other).backendName)
                && category == ((EventContext) other).category;
    }

    @Override
    public int hashCode() {
        return Objects.hash(backendName, category);
    }
}
