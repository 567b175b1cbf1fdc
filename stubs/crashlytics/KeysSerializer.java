package crashlytics;

import app.emoji.TaskRunnable;

import keys.SessionMetadata;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

// Stand-in for Crashlytics' key serializer, which no reachable registry serves. A changed key
// marks the keys and, unless a write is already pending, queues one (TaskRunnable kind 1) on the
// executor.
public class KeysSerializer {
    public final SessionMetadata metadata;
    public final boolean isInternal;
    public final Executor executor;
    public final AtomicMarkableReference<KeysMap> markedKeys = new AtomicMarkableReference<>(new KeysMap(), false);
    public final AtomicReference<Runnable> pendingWrite = new AtomicReference<>();

    public KeysSerializer(SessionMetadata metadata, boolean isInternal, Executor executor) {
        this.metadata = metadata;
        this.isInternal = isInternal;
        this.executor = executor;
    }

    public void setKey(String key, String value) {
        synchronized (this) {
            if (!markedKeys.getReference().setKey(key, value)) {
                return;
            }
            markedKeys.set(markedKeys.getReference(), true);
        }
        Runnable write = new TaskRunnable(this, 1);
        if (pendingWrite.compareAndSet(null, write)) {
            executor.execute(write);
        }
    }
}
