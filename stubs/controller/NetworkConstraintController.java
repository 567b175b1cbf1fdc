package controller;

import androidx.work.WorkSpec;

import trackers.NetworkState;
import trackers.NetworkStateTracker;

// Stand-in for WorkManager's not-roaming controller, which no reachable registry serves.
public class NetworkConstraintController extends ConstraintController {
    public NetworkConstraintController(NetworkStateTracker tracker) {
        super(tracker);
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.requiredNetworkType == 3;
    }

    @Override
    public boolean isConstrained(Object value) {
        NetworkState state = (NetworkState) value;
        // Ignores API level; WorkManager checks only connection below API 24.
        return !state.isConnected || !state.isNotRoaming;
    }
}
