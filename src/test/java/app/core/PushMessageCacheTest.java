/*
 * Uses the PushMessageCache from getInstance as a set of message keys with a separate counter for
 * each key.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageCacheTest {
    private final PushMessageCache cache = PushMessageCache.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void arrivedMessagesAreFoundByKeyAndCountedPerKey() {
        cache.add("m1");
        assertTrue(cache.contains("m1"));
        assertFalse(cache.contains("m2"));
        // A key that has just been added has a count of 0; add only marks the key as present.
        assertEquals(0, cache.getCount("m1"));

        cache.increment("m1");
        cache.increment("m1");
        // Counters need no prior add: m2 was never added, yet it counts 1.
        cache.increment("m2");
        assertEquals(2, cache.getCount("m1"));
        assertEquals(1, cache.getCount("m2"));

        // adding a key again starts its count over
        cache.add("m1");
        assertEquals(0, cache.getCount("m1"));

        // Removing a key drops both its presence and its count.
        cache.remove("m1");
        assertFalse(cache.contains("m1"));
        assertEquals(0, cache.getCount("m1"));
    }
}
