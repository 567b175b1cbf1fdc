package trackers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import executor.TaskExecutor;

// Stand-in for WorkManager's broadcast-based constraint tracker, which no reachable registry
// serves: while tracking, the device's broadcasts update the state.
public abstract class BroadcastConstraintTracker<T> extends ConstraintTracker<T> {
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadcastReceive(intent);
        }
    };

    protected BroadcastConstraintTracker(Context context, TaskExecutor taskExecutor) {
        super(context, taskExecutor);
    }

    public abstract IntentFilter getIntentFilter();

    public abstract void onBroadcastReceive(Intent intent);

    @Override
    public void startTracking() {
        context.registerReceiver(receiver, getIntentFilter());
    }

    @Override
    public void stopTracking() {
        context.unregisterReceiver(receiver);
    }
}
