package androidx.work;

// Stand-in for WorkManager's work spec, which no reachable registry serves: its id and the
// constraints that it asks for. Network types: 0 none, 1 connected, 2 unmetered, 3 not
// roaming, 4 metered.
public class WorkSpec {
    public final String id;
    public boolean requiresCharging;
    public boolean requiresBatteryNotLow;
    public boolean requiresStorageNotLow;
    public int requiredNetworkType;

    public WorkSpec(String id) {
        this.id = id;
    }
}
