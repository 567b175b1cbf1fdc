package controller;

import androidx.work.WorkSpec;

import trackers.NetworkState;
import trackers.NetworkStateTracker;

// Stand-in for WorkManager's metered-network controller, which no reachable registry serves.
public class NetworkStatusController extends ConstraintController {
    public NetworkStatusController(NetworkStateTracker tracker) {
        super(tracker);
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.requiredNetworkType == 4;
    }

    @Override
    public boolean isConstrained(Object value) {
        NetworkState state = (NetworkState) value;
        // Ignores API level; WorkManager checks only connection below API 26.
        return !state.isConnected || !state.isMetered;
    }
}
