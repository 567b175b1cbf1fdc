package trackers;

import android.content.Context;

import executor.TaskExecutor;

// Stand-in for WorkManager's set of trackers, which no reachable registry serves: one of each for
// the application.
public class Trackers {
    private static Trackers instance;

    public final Context context;
    public final BatteryChargingTracker batteryChargingTracker;
    public final BatteryNotLowTracker batteryNotLowTracker;
    public final StorageNotLowTracker storageNotLowTracker;
    public final NetworkStateTracker networkStateTracker;

    private Trackers(Context context, TaskExecutor taskExecutor) {
        this.context = context;
        batteryChargingTracker = new BatteryChargingTracker(context, taskExecutor);
        batteryNotLowTracker = new BatteryNotLowTracker(context, taskExecutor);
        storageNotLowTracker = new StorageNotLowTracker(context, taskExecutor);
        networkStateTracker = new NetworkStateTracker(context, taskExecutor);
    }

    public static synchronized Trackers getInstance(Context context, TaskExecutor taskExecutor) {
        // Rebuilt when the application context changes. WorkManager keeps its first instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new Trackers(context.getApplicationContext(), taskExecutor);
        }
        return instance;
    }
}
