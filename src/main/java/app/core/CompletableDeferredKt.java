/*
 * Static factories for coroutine CompletableDeferred objects: one takes an optional parent Job,
 * one fills in a parent left out through the default mask, and one returns a deferred that is
 * already completed with a value.
 */
package app.core;

import kotlin.Metadata;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredImpl;
import kotlinx.coroutines.Job;

@Metadata(bv = {1, 0, 3}, d1 = "", d2 = {"CompletableDeferred", "Lkotlinx/coroutines/CompletableDeferred;", "T", "value", "(Ljava/lang/Object;)Lkotlinx/coroutines/CompletableDeferred;", "parent", "Lkotlinx/coroutines/Job;", "kotlinx-coroutines-core"}, k = 2, mv = {1, 1, 13})
public final class CompletableDeferredKt {
    @FactoryFunction
    public static CompletableDeferred CompletableDeferred$default(Job parent, int i, Object obj) throws Throwable {
        // Bit 0 of the mask marks parent as left out, so i = 1 discards the argument and builds a
        // deferred with no parent; obj is never read.
        if ((i & 1) != 0) {
            parent = (Job) null;
        }
        return createCompletableDeferred(parent);
    }

    @FactoryFunction
    public static final <T> CompletableDeferred<T> createCompletableDeferred(@NullAllowed Job parent) throws Throwable {
        return (CompletableDeferred) new CompletableDeferredImpl<>(parent);
    }

    @FactoryFunction
    public static final <T> CompletableDeferred<T> createCompletableDeferredWithValue(T value) throws Throwable {
        // Built with no parent and completed before it is returned, so awaiting it yields value at
        // once.
        CompletableDeferredImpl<T> deferred = new CompletableDeferredImpl<>(null);
        deferred.complete(value);
        return (CompletableDeferred) deferred;
    }
}
