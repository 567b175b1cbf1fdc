package activity;

// Stand-in for androidx.activity's fully-drawn executor, which no reachable registry serves: the
// runnable waiting to run once.
public class PendingRunnable {
    public Runnable runnable;

    public PendingRunnable(Runnable runnable) {
        this.runnable = runnable;
    }
}
