package trackers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import executor.TaskExecutor;

// Stand-in for WorkManager's battery charging tracker, which no reachable registry serves: true
// while the device charges, as the battery broadcasts tell; null while none has told.
public class BatteryChargingTracker extends BroadcastConstraintTracker<Boolean> {
    public BatteryChargingTracker(Context context, TaskExecutor taskExecutor) {
        super(context, taskExecutor);
    }

    @Override
    public Boolean readSystemState() {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return null;
        }
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        // Unlike WorkManager, which listens for power connected and disconnected below Android
        // 6.0, this stub registers only the charging actions on every API level.
        filter.addAction(BatteryManager.ACTION_CHARGING);
        filter.addAction(BatteryManager.ACTION_DISCHARGING);
        return filter;
    }

    @Override
    public void onBroadcastReceive(Intent intent) {
        if (BatteryManager.ACTION_CHARGING.equals(intent.getAction())) {
            setState(true);
        } else if (BatteryManager.ACTION_DISCHARGING.equals(intent.getAction())) {
            setState(false);
        }
    }
}
