/*
 * Combines seven constraint controllers behind one lock. It answers whether a work spec may run
 * now and passes unmet constraints on to a listener. replaceWorkSpecs loads the tracked ids into
 * every controller and registers this tracker as their callback. reset drops the ids and detaches
 * each controller from its tracker. Every public method synchronizes on the same lock, so this
 * class reads and changes controller state on one thread at a time.
 */
package app.work.constraints;

import controller.BasicConstraintController;
import controller.ConstraintCallback;
import controller.ConstraintController;
import controller.NetworkConstraintController;
import controller.NetworkStatusController;

import trackers.Trackers;

import executor.TaskExecutor;

import android.content.Context;

import androidx.work.o_2;

import java.util.ArrayList;
import java.util.Collection;

public final class WorkConstraintsTracker implements ConstraintCallback {

    public final ConstraintsListener listener;
    public final ConstraintController[] controllers;
    public final Object lock;
    public static final int DEFAULT_STATE = 0;

    static {
        o_2.e("WorkConstraintsTracker");
    }

    public WorkConstraintsTracker(Context context, TaskExecutor taskExecutor, ConstraintsListener listener) {
        context = context.getApplicationContext();
        this.listener = listener;
        // The network state tracker feeds four of the seven controllers. The integers given to the
        // basic controllers do not follow array order.
        this.controllers = new ConstraintController[]{new BasicConstraintController(Trackers.getInstance(context, taskExecutor).batteryChargingTracker, DEFAULT_STATE),
          new BasicConstraintController(Trackers.getInstance(context, taskExecutor).batteryNotLowTracker, 1),
          new BasicConstraintController(Trackers.getInstance(context, taskExecutor).storageNotLowTracker, 4),
          new BasicConstraintController(Trackers.getInstance(context, taskExecutor).networkStateTracker, 2),
          new BasicConstraintController(Trackers.getInstance(context, taskExecutor).networkStateTracker, 3),
          new NetworkConstraintController(Trackers.getInstance(context, taskExecutor).networkStateTracker),
          new NetworkStatusController(Trackers.getInstance(context, taskExecutor).networkStateTracker)};
        this.lock = new Object();
    }

    public final boolean canSchedule(String workSpecId) {
        synchronized (this.lock) {
            for (ConstraintController controller : this.controllers) {
                // A controller blocks the spec only when three things hold: it has a current
                // value, that value is constrained, and it tracks the id. A null value never
                // blocks. If no controller blocks, the answer is true.
                if (controller.currentValue != null && controller.isConstrained(controller.currentValue) && controller.workSpecIds.contains(workSpecId)) {
                    o_2.c().a();
                    return false;
                }
            }

            return true;
        }
    }

    public final void dispatchNotMet(ArrayList workSpecIds) {
        synchronized (this.lock) {
            // A null listener makes this a no-op. The listener is called while the lock is held.
            if (this.listener != null) {
                this.listener.onConstraintsNotMet(workSpecIds);
            }

        }
    }

    public final void replaceWorkSpecs(Collection workSpecs) {
        synchronized (this.lock) {
            // Three passes run in order: clear each callback, replace the specs in every
            // controller, then set this tracker as the callback again and push the current value
            // to it.
            for (ConstraintController controller : this.controllers) {
                if (controller.callback != null) {
                    controller.callback = null;
                    controller.updateCallback(null, controller.currentValue);
                }
            }

            for (ConstraintController controller : this.controllers) {
                controller.replace(workSpecs);
            }

            for (ConstraintController controller : this.controllers) {
                if (controller.callback != this) {
                    controller.callback = this;
                    controller.updateCallback(this, controller.currentValue);
                }
            }

        }
    }

    public final void reset() {
        synchronized (this.lock) {
            for (ConstraintController controller : this.controllers) {
                // Only controllers that tracked ids are removed from their tracker, so a second
                // reset does nothing.
                if (!controller.workSpecIds.isEmpty()) {
                    controller.workSpecIds.clear();
                    controller.tracker.removeListener(controller);
                }
            }

        }
    }
}
