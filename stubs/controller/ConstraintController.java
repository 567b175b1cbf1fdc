package controller;

import androidx.work.WorkSpec;

import trackers.ConstraintTracker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

// Stand-in for WorkManager's constraint controller, which no reachable registry serves. It keeps
// the ids of the work specs that ask for its constraint, listens to its tracker while it has
// any, and tells its callback when the tracker's value holds them back.
public abstract class ConstraintController {
    public final ConstraintTracker tracker;
    public final List<String> workSpecIds = new ArrayList<>();
    public Object currentValue;
    public ConstraintCallback callback;

    protected ConstraintController(ConstraintTracker tracker) {
        this.tracker = tracker;
    }

    public abstract boolean hasConstraint(WorkSpec workSpec);

    public abstract boolean isConstrained(Object value);

    public void replace(Collection workSpecs) {
        workSpecIds.clear();
        for (Object spec : workSpecs) {
            if (hasConstraint((WorkSpec) spec)) {
                workSpecIds.add(((WorkSpec) spec).id);
            }
        }
        if (workSpecIds.isEmpty()) {
            tracker.removeListener(this);
        } else {
            tracker.addListener(this);
        }
        updateCallback(callback, currentValue);
    }

    public void onConstraintChanged(Object value) {
        currentValue = value;
        updateCallback(callback, value);
    }

    public void updateCallback(ConstraintCallback callback, Object value) {
        if (workSpecIds.isEmpty() || callback == null) {
            return;
        }
        // Only not-met is dispatched; WorkManager's controller also reports the ids as met
        // otherwise.
        if (value == null || isConstrained(value)) {
            callback.dispatchNotMet(new ArrayList<>(workSpecIds));
        }
    }
}
