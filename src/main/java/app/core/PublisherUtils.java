/*
 * Shortcuts a flatMap when the source value is available synchronously. tryScalarFlatMap checks
 * whether the source is a Callable. If it is, the method reads the value, maps it to an inner
 * Publisher, and then either emits that inner's synchronous value through a ScalarSubscription or
 * subscribes the subscriber to the inner. It returns true so the caller skips its normal path.
 * ScalarFlatMapPublisher does the same for a value already in hand, and scalarFlatMap wraps one in
 * the RxJava assembly hook.
 */
package app.core;

import io.reactivex.internal.subscriptions.EmptySubscription;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import org.reactivestreams.Publisher;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.internal.subscriptions.ScalarSubscription;
import org.reactivestreams.Subscriber;

import java.util.concurrent.Callable;

public final class PublisherUtils {

    private PublisherUtils(){
        throw new IllegalStateException("No instances!");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T, R> boolean tryScalarFlatMap(Publisher<T> source, Subscriber<? super R> s, Function<? super T, ? extends Publisher<? extends R>> mapper) {
        // A false return means the subscriber was left untouched, and the caller must subscribe it
        // normally.
        if (source instanceof Callable) {

            T t;

            try {
                t = ((Callable<T>)source).call();
            } catch (Throwable e) {
                // throwIfFatal rethrows fatal errors such as VirtualMachineError instead of
                // delivering them. Other errors go to the subscriber and still count as handled.
                Exceptions.throwIfFatal(e);
                EmptySubscription.error(e, s);
                return true;
            }

            // A null from the Callable is treated as an empty source, so the subscriber completes
            // without items and the mapper is never called.
            if (t == null) {
                EmptySubscription.complete(s);
                return true;
            }

            Publisher<? extends R> p;

            try {
                p = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper returned a null Publisher");
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                EmptySubscription.error(e, s);
                return true;
            }

            // An inner Callable is read at once instead of being subscribed to, and a null from it
            // again means completion.
            if (p instanceof Callable) {
                R u;

                try {
                    u = ((Callable<R>)p).call();
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    EmptySubscription.error(ex, s);
                    return true;
                }

                if (u == null) {
                    EmptySubscription.complete(s);
                    return true;
                }
                // ScalarSubscription emits u once the subscriber requests it, then completes.
                s.onSubscribe(new ScalarSubscription<R>(s, u));
            } else {
                p.subscribe(s);
            }
            return true;
        }
        return false;
    }

    static final class ScalarFlatMapPublisher<T, R> extends Flowable<R> {

        /**
         * Captured once at construction, while the mapper runs again for each new subscriber.
         */
        final T value;

        final Function<? super T, ? extends Publisher<? extends R>> mapper;

        ScalarFlatMapPublisher(T value, Function<? super T, ? extends Publisher<? extends R>> mapper) {
            this.value = value;
            this.mapper = mapper;
        }

        @Override
        public void subscribeActual(Subscriber<? super R> s) {
            Publisher<? extends R> other;

            try {
                other = ObjectHelper.requireNonNull(mapper.apply(value), "The mapper returned a null Publisher");
            } catch (Throwable e) {
                EmptySubscription.error(e, s);
                return;
            }

            if (other instanceof Callable) {
                R u;

                try {
                    u = ((Callable<R>)other).call();
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    EmptySubscription.error(ex, s);
                    return;
                }

                if (u == null) {
                    EmptySubscription.complete(s);
                    return;
                }
                s.onSubscribe(new ScalarSubscription<R>(s, u));
            } else {
                other.subscribe(s);
            }
        }
    }

    public static <T, U> Flowable<U> scalarFlatMap(T value, Function<? super T, ? extends Publisher<? extends U>> mapper) {
        // onAssembly lets a registered RxJava plugin wrap or replace the new Flowable.
        return RxJavaPlugins.onAssembly(new ScalarFlatMapPublisher<T, U>(value, mapper));
    }
}
