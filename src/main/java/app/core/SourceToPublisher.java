/*
 * Singleton RxJava Function that wraps a MaybeSource in MaybeToFlowable, so a Maybe can be used
 * where a Publisher is expected. typedInstance exposes the raw singleton with generic types.
 */
package app.core;

import io.reactivex.MaybeSource;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.maybe.MaybeToFlowable;
import org.reactivestreams.Publisher;

public enum SourceToPublisher implements Function {

    INSTANCE;

    @SuppressWarnings("unchecked")
    public static <T> Function<MaybeSource<T>, Publisher<T>> typedInstance() {
        // The cast through raw Function works because apply never inspects T, so one instance
        // serves every element type.
        return (Function<MaybeSource<T>, Publisher<T>>) (Function) INSTANCE;
    }

    @Override
    public Object apply(Object o) {
        return convert((MaybeSource) o);
    }

    public Publisher<Object> convert(MaybeSource<Object> source) {
        return new MaybeToFlowable<>(source);
    }
}
