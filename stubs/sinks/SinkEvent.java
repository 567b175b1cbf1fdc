package sinks;

// Stand-in for an analytics event, which no reachable registry serves.
public class SinkEvent {
    public final String name;

    public SinkEvent(String name) {
        this.name = name;
    }
}
