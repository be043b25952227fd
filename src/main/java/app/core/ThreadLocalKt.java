/*
 * Exposes a ThreadLocal as a coroutine context element. The chosen value is installed in the
 * ThreadLocal while a coroutine runs on a thread, and the previous value is restored afterwards.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.ThreadContextElement;
import kotlinx.coroutines.internal.ThreadLocalElement;

@Metadata(
        d1 = "",
        d2 = {"asContextElement", "Lkotlinx/coroutines/ThreadContextElement;", "T", "Ljava/lang/ThreadLocal;", "value", "(Ljava/lang/ThreadLocal;Ljava/lang/Object;)Lkotlinx/coroutines/ThreadContextElement;", "kotlinx-coroutines-core"},
        k = 2,
        mv = {1, 1, 13},
        bv = {1, 0, 3}
)
public final class ThreadLocalKt {
   @NonNull2
   public static final <T> ThreadContextElement<T> asContextElement(@NonNull2 ThreadLocal<T> receiver$0, T value) {
      // Throws when the ThreadLocal is null; the value itself is not checked and may be null.
      Intrinsics.checkParameterIsNotNull(receiver$0, "");
      return (ThreadContextElement)(new ThreadLocalElement(value, receiver$0));
   }

   // Default-argument bridge: bit 0 of the mask means the value was omitted
   @NonNull2
   public static ThreadContextElement asContextElement$default(ThreadLocal threadLocal, Object value, int mask, Object marker) {
      if ((mask & 1) != 0) {
         // Reads the calling thread's current value at call time, so the element captures the
         // caller's value.
         value = threadLocal.get();
      }

      return ThreadLocalKt.asContextElement(threadLocal, (Object)value);
   }
}
