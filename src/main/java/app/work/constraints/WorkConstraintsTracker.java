package app.work.constraints;

import controller.BasicConstraintController;
import controller.ConstraintCallback;
import controller.ConstraintController;
import controller.NetworkConstraintController;
import controller.NetworkStatusController;

import trackers.BatteryChargingTracker;
import trackers.BatteryNotLowTracker;
import trackers.NetworkStateTracker;
import trackers.StorageNotLowTracker;
import trackers.Trackers;

import executor.TaskExecutor;

import android.content.Context;

import androidx.work.o_2;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds one controller per constraint and answers, under a single lock, whether a work spec is
 * currently held back by any of them.
 */
public final class WorkConstraintsTracker implements ConstraintCallback {

    public final ConstraintsListener listener;
    public final ConstraintController[] controllers;
    public final Object lock;
    public static final int DEFAULT_STATE = 0;

    static {
        o_2.e("WorkConstraintsTracker");
    }

    public WorkConstraintsTracker(Context context, TaskExecutor taskExecutor, ConstraintsListener listener) {
        // Uses the application context so the tracker does not keep a shorter-lived context alive.
        context = context.getApplicationContext();
        this.listener = listener;
        // canSchedule checks the controllers in this order. The network state tracker backs four
        // of them: two basic controllers told apart by their int argument, plus the two
        // network-specific controllers.
        this.controllers = new ConstraintController[]{new BasicConstraintController((BatteryChargingTracker) Trackers.getInstance(context, taskExecutor).batteryChargingTracker, DEFAULT_STATE),
          new BasicConstraintController((BatteryNotLowTracker) Trackers.getInstance(context, taskExecutor).batteryNotLowTracker, 1),
          new BasicConstraintController((StorageNotLowTracker) Trackers.getInstance(context, taskExecutor).storageNotLowTracker, 4),
          new BasicConstraintController((NetworkStateTracker) Trackers.getInstance(context, taskExecutor).networkStateTracker, 2),
          new BasicConstraintController((NetworkStateTracker) Trackers.getInstance(context, taskExecutor).networkStateTracker, 3),
          new NetworkConstraintController((NetworkStateTracker) Trackers.getInstance(context, taskExecutor).networkStateTracker),
          new NetworkStatusController((NetworkStateTracker) Trackers.getInstance(context, taskExecutor).networkStateTracker)};
        this.lock = new Object();
    }

    /**
     * Returns false at the first controller that has a value, reports it as constraining and
     * tracks this id. A controller with no value yet never holds anything back.
     */
    public final boolean canSchedule(String workSpecId) {
        synchronized (this.lock) {
            ConstraintController[] all = this.controllers;
            int count = all.length;

            int index;
            ConstraintController controller;
            for (index = DEFAULT_STATE; index < count; ++index) {
                controller = all[index];
                if (controller.currentValue != null && controller.isConstrained(controller.currentValue) && controller.workSpecIds.contains(workSpecId)) {
                    o_2.c().a();
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Runs under the lock so it cannot interleave with replaceWorkSpecs or reset. Does nothing
     * when no listener was given.
     */
    public final void dispatchNotMet(ArrayList workSpecIds) {
        Object object = this.lock;
        synchronized (object) {
            if (this.listener != null) {
                this.listener.onConstraintsNotMet(workSpecIds);
            }

        }
    }

    /**
     * Works in three passes: detach every controller, hand all of them the new specs, then attach
     * this tracker again. No controller has this tracker attached while its specs are being
     * replaced.
     */
    public final void replaceWorkSpecs(Collection workSpecs) {
        Object object = this.lock;
        synchronized (object) {
            ConstraintController[] all = this.controllers;
            int count = all.length;

            int index;
            for (index = DEFAULT_STATE; index < count; ++index) {
                ConstraintController controller = all[index];
                if (controller.callback != null) {
                    controller.callback = null;
                    controller.updateCallback((ConstraintCallback) null, controller.currentValue);
                }
            }

            all = this.controllers;
            count = all.length;

            for (index = DEFAULT_STATE; index < count; ++index) {
                ConstraintController controller = all[index];
                controller.replace(workSpecs);
            }

            all = this.controllers;
            count = all.length;

            for (index = DEFAULT_STATE; index < count; ++index) {
                ConstraintController controller = all[index];
                if (controller.callback != this) {
                    controller.callback = this;
                    // Reattaching passes each controller its current value again, now that the new
                    // specs are in place.
                    controller.updateCallback(this, controller.currentValue);
                }
            }

        }
    }

    /**
     * Clears each controller's ids and unregisters it from its tracker. Controllers that track no
     * ids are left as they are.
     */
    public final void reset() {
        Object object = this.lock;
        synchronized (object) {
            ConstraintController[] all = this.controllers;
            int count = all.length;

            for (int index = DEFAULT_STATE; index < count; ++index) {
                ConstraintController controller = all[index];
                if (!controller.workSpecIds.isEmpty()) {
                    controller.workSpecIds.clear();
                    controller.tracker.removeListener(controller);
                }
            }

        }
    }
}
