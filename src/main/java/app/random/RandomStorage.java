package app.random;

import java.util.Random;

/**
 * Keeps one Random per thread.
 */
public final class RandomStorage extends ThreadLocal<Random> {
    @Override
    protected Random initialValue() {
        // Made lazily on each thread's first get(), so threads never share one Random.
        return new Random();
    }
}
