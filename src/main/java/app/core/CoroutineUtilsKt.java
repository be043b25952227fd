/*
 * Provides a coroutine yield and a cancellation check against the context's job. yield first runs
 * checkCompletion and then inspects the intercepted continuation. A DispatchingContinuation is
 * either re-dispatched or given an undispatched yield; any other continuation continues at once.
 * Returning the suspended marker tells the caller the coroutine suspended, while
 * UnitResult.INSTANCE means it continues immediately.
 */
package app.core;

@KotlinMetadata(
        metadataVersion = {1, 1, 13},
        bytecodeVersion = {1, 0, 3},
        kind = 2,
        extraString = "",
        strings = {"yield", "", "(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", "checkCompletion",
                "Lkotlin/coroutines/CoroutineContext;", "kotlinx-coroutines-core"}
)
public final class CoroutineUtilsKt {

    @ExperimentalApi
    public static final Object yield(@NonNull2 SuspendContinuation<? super UnitResult> $receiver) throws Throwable {
        ExecutionContext context = $receiver.getContext();
        checkCompletion(context);
        SuspendContinuation cont = CoroutineIntrinsics.intercepted($receiver);
        // Any other continuation type yields null here, so yield returns without suspending.
        DispatchingContinuation co = (DispatchingContinuation) (!(cont instanceof DispatchingContinuation) ? null : cont);
        Object outcome;
        if (co != null) {
            // No dispatch is needed, so yieldUndispatched decides: true means suspended, false
            // means resume at once.
            if (!co.dispatcher.isDispatchNeeded(context)) {
                if (DispatchUtils.yieldUndispatched(co)) {
                    outcome = CoroutineIntrinsics.getSuspendedMarker();
                } else {
                    outcome = UnitResult.INSTANCE;
                }
            } else {
                co.dispatchYield(UnitResult.INSTANCE);
                outcome = CoroutineIntrinsics.getSuspendedMarker();
            }
        } else {
            outcome = UnitResult.INSTANCE;
        }

        Object result = outcome;
        if (outcome == CoroutineIntrinsics.getSuspendedMarker()) {
            // The probe runs only on paths that actually suspended.
            SuspensionProbes.probeSuspended($receiver);
        }

        return result;
    }

    public static final void checkCompletion(@NonNull2 ExecutionContext $receiver) {
        try {
            Preconditions.checkParameterNotNull($receiver, "");
            CoroutineJob job = (CoroutineJob) $receiver.get((ExecutionContext.Key) CoroutineJob.KEY);
            if (job != null) {
                if (!job.isActive()) {
                    // A job that is no longer active ends yield with its cancellation exception
                    // before any dispatch happens.
                    throw (Throwable) job.getCancellationException();
                }
            }
        } catch (Throwable exception) {
            // The Throwable escapes unwrapped even though this method declares no checked
            // exceptions.
            throw rethrow(exception);
        }
    }

    /** 不声明受检异常地重新抛出任意 Throwable */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so the compiler accepts the throw.
        // The RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
