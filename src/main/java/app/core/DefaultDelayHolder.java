/*
 * Exposes one shared Delay, the Unconfined coroutine dispatcher cast to Delay, through a static
 * getter.
 */
package app.core;

@Metadata(
   mv = {1, 1, 13},
   bv = {1, 0, 3},
   k = 2,
   d1 = "",
   d2 = {"DefaultDelay", "Lkotlinx/coroutines/Delay;", "getDefaultDelay", "()Lkotlinx/coroutines/Delay;", "kotlinx-coroutines-core"}
)
public final class DefaultDelayHolder {
   @NotNull
   private static final Delay DefaultDelay = (Delay)Unconfined.INSTANCE;

   @NotNull
   public static final Delay getDefaultDelay() {
      return DefaultDelay;
   }
}
