/*
 * Creates threads from the default factory and names each one with a fixed prefix plus a number
 * taken from a shared counter.
 */
package app.identity;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory implements ThreadFactory {
    public final String namePrefix = "awaitEvenIfOnMainThread task continuation executor";
    public final AtomicLong threadNumber;

    public NamedThreadFactory(AtomicLong counter) {
        this.threadNumber = counter;
    }

    @Override
    public Thread newThread(Runnable runnable) {

        Thread thread = Executors.defaultThreadFactory().newThread(new RunnableWrapper(runnable));
        // The number is appended with no separator, so the first thread ends in executor0 when the
        // counter starts at 0.
        thread.setName(this.namePrefix + this.threadNumber.getAndIncrement());
        return thread;
    }
}
