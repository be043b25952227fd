/*
 * Adds multicast and connection operators to an Observable subclass. The refCount and replayWithin
 * overloads wrap this source in ObservableMulticast with a replay count, delay and scheduler.
 * autoConnect and connect() drive the abstract connect(Consumer) that subclasses supply. Every
 * returned Observable passes through RxJavaPlugins.onAssembly, so installed assembly hooks see it.
 */
package app.core;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.annotations.Experimental;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.SchedulerSupport;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

public abstract class BaseObservable<T> extends Observable<T> {

    @SchedulerSupport("none")
    @Experimental
    @NonNull
    public Observable<T> refCount() {
        // Uses ObservableMulticast's own constructor defaults, so none of the checks in the
        // four-argument overload run.
        return RxJavaPlugins.onAssembly(new ObservableMulticast(this));
    }

    @SchedulerSupport("none")
    @Experimental
    public final Observable<T> refCount(int numberOfReplays) {
        // Passes a zero delay and the trampoline scheduler, which runs scheduled work on the
        // calling thread rather than on a pool.
        return refCount(numberOfReplays, 0, TimeUnit.NANOSECONDS, Schedulers.trampoline());
    }

    @SchedulerSupport("io.reactivex:computation")
    @Experimental
    
    public final Observable<T> replayWithin(long timeMillis, TimeUnit maxDelay) {
        // Fixes the replay count at one; only the delay and its unit vary, on the computation
        // scheduler.
        return refCount(1, timeMillis, maxDelay, Schedulers.computation());
    }

    @SchedulerSupport("custom")
    @Experimental
    public final Observable<T> replayWithin(long maxDelay, TimeUnit maxDelayUnit, Scheduler scheduler) {
        return refCount(1, maxDelay, maxDelayUnit, scheduler);
    }

    @SchedulerSupport("io.reactivex:computation")
    @Experimental
    
    public final Observable<T> refCount(int numberOfReplays, long maxDelayTime, TimeUnit timeUnit) {
        return refCount(numberOfReplays, maxDelayTime, timeUnit, Schedulers.computation());
    }

    @SchedulerSupport("custom")
    @Experimental
    public final Observable<T> refCount(int numberOfReplays, long maxDelayTime, TimeUnit timeUnit, Scheduler scheduler) {
        // The count must be at least one, and the error text names it subscriberCount. A null unit
        // or scheduler fails with NullPointerException before anything is built.
        ObjectHelper.verifyPositive(numberOfReplays, "subscriberCount");
        ObjectHelper.requireNonNull(timeUnit, "unit is null");
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        return RxJavaPlugins.onAssembly(new ObservableMulticast(this, numberOfReplays, maxDelayTime, timeUnit, scheduler));
    }

    public abstract void connect(@NonNull Consumer<? super Disposable> connection);

    @NonNull
    public Observable<T> autoConnect() {
        return autoConnect(1);
    }

    @NonNull
    public Observable<T> autoConnect(int numberOfSubscribers) {
        return autoConnect(numberOfSubscribers, Functions.emptyConsumer());
    }

    @NonNull
    public Observable<T> autoConnect(int numberOfSubscribers, @NonNull Consumer<? super Disposable> connection) {
        // A count of zero or less connects at once and returns this source itself, so the
        // connection starts even if no one subscribes; a positive count defers to
        // AutoConnectObservable.
        if (numberOfSubscribers <= 0) {
            connect(connection);
            return RxJavaPlugins.onAssembly(this);
        }
        return RxJavaPlugins.onAssembly(new AutoConnectObservable(this, numberOfSubscribers, connection));
    }

    public final Disposable connect() {
        // The subclass gets a DisposableConsumer, and the method returns whatever that consumer's
        // disposable field holds once connect(s2) returns.
        DisposableConsumer s2 = new DisposableConsumer();
        connect(s2);
        return s2.disposable;
    }
}
