/*
 * Base for queue subscriptions that inherits an atomic integer for subclass state. Both offer
 * overloads are final and always throw, so values are never pushed in.
 */
package app.core;

import io.reactivex.internal.fuseable.QueueSubscription;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BasicQueueSubscription<T> extends AtomicInteger implements QueueSubscription<T> {
   private static final long SERIAL_ID = -1001730202384742097L;

   @Override
   public final boolean offer(T value) {
      throw new UnsupportedOperationException("Should not be called");
   }

   @Override
   public final boolean offer(T first, T second) {
      throw new UnsupportedOperationException("Should not be called");
   }
}
