/*
 * Holds a single atomic integer counter, with whatever fields CacheLinePad adds inherited.
 */
package app.core;

import java.util.concurrent.atomic.AtomicInteger;

class CounterHolder extends CacheLinePad {
    final AtomicInteger counter = new AtomicInteger();
}
