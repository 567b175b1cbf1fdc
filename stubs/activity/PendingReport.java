package activity;

// Stand-in for androidx.activity's fully-drawn reporter, which no reachable registry serves.
// flush() reports once, when no reporter still holds the report back.
public class PendingReport {
    public final Runnable report;
    public final Object lock = new Object();
    public int reporterCount;
    public boolean reported;

    public PendingReport(Runnable report) {
        this.report = report;
    }

    public static void flush(PendingReport pending) {
        synchronized (pending.lock) {
            if (pending.reporterCount == 0 && !pending.reported) {
                pending.report.run();
                pending.reported = true;
            }
        }
    }
}
