package scheduling;

import runtime.TransportContext;

import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for the event store of the transport runtime that the app bundles, which no reachable
// registry serves.
// Uploads waiting to run, by context, with their attempt numbers. A context already waiting
// keeps its attempt unless the new one is forced.
public class WorkScheduler {
    public final Map<TransportContext, Integer> scheduled = new LinkedHashMap<>();

    public synchronized void schedule(TransportContext context, int attemptNumber, boolean force) {
        if (force || !scheduled.containsKey(context)) {
            scheduled.put(context, attemptNumber);
        }
    }
}
