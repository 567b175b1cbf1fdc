package trackers;

import android.content.Context;

import controller.ConstraintController;

import executor.TaskExecutor;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

// Stand-in for WorkManager's constraint tracker, which no reachable registry serves. It reads the
// device's state when its first controller attaches, tracks it while any is attached, and tells
// the controllers each change on the main thread.
public abstract class ConstraintTracker<T> {
    public final Context context;
    public final TaskExecutor taskExecutor;
    private final Set<ConstraintController> listeners = new LinkedHashSet<>();
    public T currentState;

    protected ConstraintTracker(Context context, TaskExecutor taskExecutor) {
        this.context = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    public abstract T readSystemState();

    public abstract void startTracking();

    public abstract void stopTracking();

    public synchronized void addListener(ConstraintController listener) {
        if (listeners.add(listener)) {
            if (listeners.size() == 1) {
                currentState = readSystemState();
                startTracking();
            }
            listener.onConstraintChanged(currentState);
        }
    }

    public synchronized void removeListener(ConstraintController listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            stopTracking();
        }
    }

    public synchronized void setState(T newState) {
        if (Objects.equals(currentState, newState)) {
            return;
        }
        currentState = newState;
        List<ConstraintController> targets = new ArrayList<>(listeners);
        taskExecutor.mainThreadExecutor.execute(() -> {
            for (ConstraintController listener : targets) {
                listener.onConstraintChanged(newState);
            }
        });
    }
}
