/*
 * Declares a Deferred that can be finished from outside, either with a value through complete or
 * with a Throwable through completeExceptionally; each returns a boolean. DefaultHelpers supplies
 * the interface's shared operations as static methods that take the instance as $this. Each helper
 * validates its non-null argument and then forwards to the matching Deferred.DefaultHelpers
 * method, so the behaviour is defined there.
 */
package app.core;

@ClassMetadata(strings = {"Lkotlinx/coroutines/CompletableDeferred;", "T", "Lkotlinx/coroutines/Deferred;", "complete", "",
        "value", "(Ljava/lang/Object;)Z", "completeExceptionally", "exception", "", "kotlinx-coroutines-core"}, kind = 1,
        extraString = "", metadataVersion = {1, 1, 13}, bytecodeVersion = {1, 0, 3})
public interface Completable<T> extends Deferred<T> {

    boolean complete(T value) throws Throwable;

    boolean completeExceptionally(@NonNull2 Throwable exception) throws Throwable;

    @ClassMetadata(kind = 3, metadataVersion = {1, 1, 13}, bytecodeVersion = {1, 0, 3})
    final class DefaultHelpers {
        // Marked deprecated at ERROR level, so uses fail to compile and show this message; the
        // body still forwards to the Deferred helper.
        @DeprecatedApi(message = "Operator '+' on two Job objects is meaningless. Job is a coroutine context element and `+` is a set-sum operator for coroutine contexts. The job to the right of `+` just replaces the job the left of `+`.", level = DeprecationLevel.ERROR)
        @NonNull2
        public static <T> CoroutineContext plusJob(Completable<T> $this, @NonNull2 CoroutineContext other) {
            // checkNotNull rejects a null other, reported under the name other, before any
            // delegation happens.
            Preconditions.checkNotNull(other, "other");
            return Deferred.DefaultHelpers.plusJob($this, other);
        }

        @ExperimentalApi
        public static <T, E extends CoroutineContextElement.Element> E getElement(Completable<T> $this, @NonNull2 CoroutineContextElement.Key2<E> key) {
            Preconditions.checkNotNull(key, "key");
            return Deferred.DefaultHelpers.getElement($this, key);
        }

        @NonNull2
        public static <T> CoroutineContextElement plusContext(Completable<T> $this, @NonNull2 CoroutineContextElement context) {
            Preconditions.checkNotNull(context, "context");
            return Deferred.DefaultHelpers.plusContext($this, context);
        }

        public static <T, R> R fold(Completable<T> $this, R initial,
                                    @NonNull2 Function2<? super R, ? super CoroutineContextElement.Element, ? extends R> operation) {
            Preconditions.checkNotNull(operation, "operation");
            return Deferred.DefaultHelpers.fold($this, initial, operation);
        }

        // The HIDDEN level keeps the method present for already compiled callers while hiding it
        // from new code; the replacement expression names cancel.
        @DeprecatedApi(message = "Left here for binary compatibility", level = DeprecationLevel.HIDDEN)
        @Replacement(expression = "cancel")
        public static <T> boolean cancelJob(Completable<T> $this) {
            return Deferred.DefaultHelpers.cancelJob($this);
        }

        @NonNull2
        public static <T> CoroutineContextElement minusKey(Completable<T> $this, @NonNull2 CoroutineContextElement.Key2<?> key) {
            Preconditions.checkNotNull(key, "key");
            return Deferred.DefaultHelpers.minusKey($this, key);
        }
    }
}
