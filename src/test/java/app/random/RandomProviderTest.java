/*
 * Checks that RandomProvider keeps one Random per thread: repeated calls on the test thread return
 * the same object, while a second thread, joined before the asserts, gets its own distinct
 * instance.
 */
package app.random;

import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Test;

public class RandomProviderTest {
    // L24
    @Test
    public void handsOutEachThreadsStoredRandom() throws Exception {
        RandomProvider provider = new RandomProvider();
        Random mine = provider.random();
        assertSame(mine, provider.random());
        Random[] other = new Random[1];
        Thread thread = new Thread(() -> other[0] = provider.random());
        thread.start();
        thread.join();
        assertNotNull(other[0]);
        assertNotSame(mine, other[0]);
    }
}
