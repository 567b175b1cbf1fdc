package app.identity;

/**
 * Runs the wrapped runnable on the thread that NamedThreadFactory makes.
 */
public final class RunnableWrapper implements Runnable {
    public final Runnable runnable;

    public RunnableWrapper(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // Runs on the calling thread, and exceptions reach that thread unchanged.
        runnable.run();
    }
}
