package sinks;

// Stand-in for an analytics event sink, which no reachable registry serves: the library's callers
// hand in where events go.
public interface ResultSink {
    void deliver(SinkEvent event);
}
