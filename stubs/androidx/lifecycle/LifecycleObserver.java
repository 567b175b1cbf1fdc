package androidx.lifecycle;

// Stand-in for androidx.lifecycle, which no reachable registry serves: marks an observer.
public interface LifecycleObserver {
}
