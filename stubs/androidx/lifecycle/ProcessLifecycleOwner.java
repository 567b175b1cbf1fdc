package androidx.lifecycle;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.emoji.TaskRunnable;

// Stand-in for androidx.lifecycle's process lifecycle, which no reachable registry serves. It
// follows the app's activities: ON_START when the first one starts, ON_RESUME when the first one
// resumes, and, 700 ms after the last one pauses, ON_PAUSE and then ON_STOP if none is started
// (TaskRunnable kind 4). The library starts it from a start-up provider, which Robolectric does not
// run at the app's start, so it starts following the running application on first use.
public class ProcessLifecycleOwner implements Application.ActivityLifecycleCallbacks {
    static final long TIMEOUT_MS = 700;
    private static ProcessLifecycleOwner instance;

    public int startedCounter;
    public int resumedCounter;
    public boolean pauseSent = true;
    public boolean stopSent = true;
    public final LifecycleRegistry registry = new LifecycleRegistry();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable delayedPause = new TaskRunnable(this, 4);
    private Application application;

    public static synchronized ProcessLifecycleOwner get() {
        Application current = ActivityThread.currentApplication();
        // A new application gets a new owner here; androidx keeps one owner for the whole process.
        if (instance == null || instance.application != current) {
            instance = new ProcessLifecycleOwner();
            instance.application = current;
            instance.registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
            current.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public Lifecycle getLifecycle() {
        return registry;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCounter++;
        if (startedCounter == 1 && stopSent) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
            stopSent = false;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCounter++;
        if (resumedCounter == 1) {
            if (pauseSent) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                pauseSent = false;
            } else {
                handler.removeCallbacks(delayedPause);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumedCounter--;
        if (resumedCounter == 0) {
            handler.postDelayed(delayedPause, TIMEOUT_MS);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCounter--;
        if (startedCounter == 0 && pauseSent) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            stopSent = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
