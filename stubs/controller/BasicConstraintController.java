package controller;

import android.os.Build;

import androidx.work.WorkSpec;

import trackers.ConstraintTracker;
import trackers.NetworkState;

// Stand-in for WorkManager's simple constraint controllers, which no reachable registry serves.
// Kinds: 0 charging, 1 battery not low, 4 storage not low (each holds back while its tracker says
// false), 2 network connected, 3 network unmetered.
public class BasicConstraintController extends ConstraintController {
    public final int kind;

    public BasicConstraintController(ConstraintTracker tracker, int kind) {
        super(tracker);
        this.kind = kind;
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        switch (kind) {
            case 0:
                return workSpec.requiresCharging;
            case 1:
                return workSpec.requiresBatteryNotLow;
            case 2:
                return workSpec.requiredNetworkType == 1;
            case 3:
                return workSpec.requiredNetworkType == 2;
            default:
                return workSpec.requiresStorageNotLow;
        }
    }

    @Override
    public boolean isConstrained(Object value) {
        switch (kind) {
            case 2: {
                NetworkState state = (NetworkState) value;
                return Build.VERSION.SDK_INT >= 26 ? !(state.isConnected && state.isValidated) : !state.isConnected;
            }
            case 3: {
                NetworkState state = (NetworkState) value;
                return !state.isConnected || state.isMetered;
            }
            default:
                return !(Boolean) value;
        }
    }
}
