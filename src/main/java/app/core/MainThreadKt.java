/*
 * Helpers that run work on the main thread through ActivityTracker's main handler. The post
 * methods always enqueue. The run methods execute inline when already on the main looper and
 * otherwise enqueue. The block methods do the same but make the calling thread wait for completion
 * and the result. Blocking uses a FutureTask, and getOrThrow rethrows the task's own failure
 * unchanged through sneakyThrow.
 */
package app.core;

import kotlin.Metadata;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

@Metadata(
   mv = {1, 1, 11},
   bv = {1, 0, 2},
   k = 2,
   xs = "",
   d2 = {"blockOnMainThread", "T", "block", "Lkotlin/Function0;",
        "(Lkotlin/jvm/functions/Function0;)Ljava/lang/Object;", "", "action", "Ljava/lang/Runnable;", "call",
        "Ljava/util/concurrent/Callable;", "(Ljava/util/concurrent/Callable;)Ljava/lang/Object;", "isMainThread", "",
        "postOnMainThread", "runOnMainThread", "getOrThrow", "Ljava/util/concurrent/FutureTask;",
        "(Ljava/util/concurrent/FutureTask;)Ljava/lang/Object;", "base_release"}
)
public final class MainThreadKt {
   public static final boolean isMainThread() {
      // A thread without a looper has a null myLooper, so the test is false there.
      return Looper.getMainLooper() == Looper.myLooper();
   }

   private static final <T> T getOrThrow(@NotNull FutureTask<T> task) {
      try {
         return task.get();
      } catch (ExecutionException e) {
         // The caller sees the exception the task itself threw, not the ExecutionException
         // wrapper; only when no cause exists is the wrapper thrown.
         Throwable cause = e.getCause();
         // sneakyThrow never returns; the throw here only ends the method for the compiler.
         throw sneakyThrow(cause == null ? e : cause);
      } catch (InterruptedException e) {
         throw new IllegalStateException(e);
      }
   }

   public static final void postOnMainThread(@NotNull Runnable action) {
      Intrinsics.checkParameterIsNotNull(action, StringDecoder.decode(new byte[]{}));
      // Posting happens even on the main thread, so the action runs after the current message,
      // never before this returns.
      ActivityTracker.getMainHandler().post(action);
   }

   public static final void postOnMainThread(@NotNull Function0<Unit> action) {
	   Intrinsics.checkParameterIsNotNull(action, StringDecoder.decode(new byte[]{}));
      ActivityTracker.getMainHandler().post((Runnable)(new Runnable() {
         public final void run() {
            action.invoke();
         }
      }));
   }
   public static final void runOnMainThread(@NotNull Runnable action) {
	   Intrinsics.checkParameterIsNotNull(action, StringDecoder.decode(new byte[]{}));
      // Off the main thread this returns at once, so the caller cannot rely on the action having
      // run.
      if (isMainThread()) {
         action.run();
      } else {
         ActivityTracker.getMainHandler().post(action);
      }

   }

   public static final void runOnMainThread(@NotNull Function0<Unit> action) {
	   Intrinsics.checkParameterIsNotNull(action, StringDecoder.decode(new byte[]{}));
      if (isMainThread()) {
         action.invoke();
      } else {
         ActivityTracker.getMainHandler().post((Runnable)(new Runnable() {
            public final void run() {
               action.invoke();
            }
         }));
      }

   }
   public static final void blockOnMainThread(@NotNull Runnable action) {
      Intrinsics.checkParameterIsNotNull(action, StringDecoder.decode(new byte[]{}));
      if (isMainThread()) {
         action.run();
      } else {
         // Unit.INSTANCE is the task's result; the caller then waits with no timeout, so the main
         // thread must be free to work through its queue.
         FutureTask<Unit> task = new FutureTask<>(action, Unit.INSTANCE);
         ActivityTracker.getMainHandler().post((Runnable)task);
         getOrThrow(task);
      }

   }

   public static final <T> T blockOnMainThread(@NotNull Function0<? extends T> block) {
      Intrinsics.checkParameterIsNotNull(block, StringDecoder.decode(new byte[]{}));
      if (isMainThread()) {
         return block.invoke();
      } else {
         // A Callable wrapper carries the block's return value out through task.get.
         FutureTask<T> task = new FutureTask<>(new Callable<T>() {
            @Override
            public final T call() {
               return block.invoke();
            }
         });
         ActivityTracker.getMainHandler().post((Runnable)task);
         return getOrThrow(task);
      }

   }
   public static final <T> T blockOnMainThread(@NotNull Callable<T> call) {
      Intrinsics.checkParameterIsNotNull(call, "call");
      if (isMainThread()) {
         try {
            // Checked exceptions from the callable are rethrown unchanged here, matching what
            // getOrThrow does off the main thread.
            return call.call();
         } catch (Exception e) {
            throw sneakyThrow(e);
         }
      }
      FutureTask<T> task = new FutureTask<>(call);
      ActivityTracker.getMainHandler().post((Runnable)task);
      return getOrThrow(task);
   }

   // Rethrows any throwable unchanged without declaring it.
   @SuppressWarnings("unchecked")
   private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
      // The cast to the erased E does nothing at runtime, and callers infer E as an unchecked
      // type, so checked exceptions pass without a throws clause.
      throw (E) thrown;
   }
}
