package trackers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import executor.TaskExecutor;

// Stand-in for WorkManager's battery-not-low tracker, which no reachable registry serves: true
// while the battery is above 15 percent or its status is unknown, as the battery broadcasts tell;
// null while none has told.
public class BatteryNotLowTracker extends BroadcastConstraintTracker<Boolean> {
    public BatteryNotLowTracker(Context context, TaskExecutor taskExecutor) {
        super(context, taskExecutor);
    }

    @Override
    public Boolean readSystemState() {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return null;
        }
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        float level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                / (float) intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return status == BatteryManager.BATTERY_STATUS_UNKNOWN || level > 0.15f;
    }

    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        return filter;
    }

    @Override
    public void onBroadcastReceive(Intent intent) {
        if (Intent.ACTION_BATTERY_OKAY.equals(intent.getAction())) {
            setState(true);
        } else if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction())) {
            setState(false);
        }
    }
}
