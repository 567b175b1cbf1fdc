/*
 * Checks how WorkConstraintsTracker splits work specs by the device's battery state. A sticky
 * ACTION_BATTERY_CHANGED broadcast sets the starting state, and the listener records each list of
 * ids reported as not met. The test then checks that a later charging broadcast frees the charging
 * spec, that reset() leaves no registered receivers, and that a tracker with a null listener
 * tolerates dispatchNotMet.
 */
package app.work.constraints;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import androidx.work.WorkSpec;
import executor.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorkConstraintsTrackerTest {
    // L19
    @Test
    public void constrainedSpecsAreHeldBackUntilTheDeviceChanges() {
        Application app = RuntimeEnvironment.getApplication();
        // Discharging at 50 of 100 fails only the charging constraint. The battery-not-low spec
        // and the spec with no constraints can run, so only "c" is reported.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
        List<Object> notMet = new ArrayList<>();
        WorkConstraintsTracker tracker = new WorkConstraintsTracker(app, new TaskExecutor(), new ConstraintsListener() {
            public void onConstraintsMet(List specs) { }
            public void onConstraintsNotMet(ArrayList specs) { notMet.add(specs); }
        });
        WorkSpec charging = new WorkSpec("c");
        charging.requiresCharging = true;
        WorkSpec battery = new WorkSpec("b");
        battery.requiresBatteryNotLow = true;

        tracker.replaceWorkSpecs(List.of(charging, battery, new WorkSpec("n")));
        assertEquals(List.of(List.of("c")), notMet);
        assertFalse(tracker.canSchedule("c"));
        assertTrue(tracker.canSchedule("b"));
        assertTrue(tracker.canSchedule("n"));
        app.sendBroadcast(new Intent(BatteryManager.ACTION_CHARGING));
        // Robolectric delivers the broadcast on the main looper, so it must be idled before the
        // tracker sees the new state.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tracker.canSchedule("c"));

        tracker.reset();
        assertEquals(List.of(), shadowOf(app).getRegisteredReceivers());
        // A fresh tracker with a null listener must not fail on dispatchNotMet. The first
        // listener's list stays at its one entry.
        new WorkConstraintsTracker(app, new TaskExecutor(), null).dispatchNotMet(new ArrayList<>(List.of("c")));
        assertEquals(1, notMet.size());
    }
}
