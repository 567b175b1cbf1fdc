package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

// Stand-in for WorkManager's task executor, which no reachable registry serves: it runs work on
// the main thread.
public class TaskExecutor {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Executor mainThreadExecutor = mainHandler::post;
}
