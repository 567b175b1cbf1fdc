package app.random;

import java.util.Random;

/**
 * A source of the java.util.Random that Kotlin's random functions use.
 */
public abstract class RandomSource {
    /**
     * Each call may return a different instance, as RandomStorage does per thread.
     */
    public abstract Random random();
}
