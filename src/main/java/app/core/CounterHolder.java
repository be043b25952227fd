package app.core;

import java.util.concurrent.atomic.AtomicInteger;

class CounterHolder extends BaseCounter {
    final AtomicInteger counter = new AtomicInteger();
}
