package app.core;

import java.util.concurrent.TimeUnit;

public abstract class BaseObservable<T> extends Observable2<T> {

    @SchedulerInfo("none")
    @Experimental
    @SchedulerSupport
    public Observable2<T> share() {
        return RxJavaPlugins.onAssembly(new ObservableMulticast(this));
    }

    @SchedulerInfo("none")
    @Experimental
    public final Observable2<T> replay(int numberOfReplays) {
        return replay(numberOfReplays, 0, TimeUnit.NANOSECONDS, Schedulers.trampoline());
    }

    @SchedulerInfo("io.reactivex:computation")
    @Experimental
    
    public final Observable2<T> replayWithin(long timeMillis, TimeUnit maxDelay) {
        return replay(1, timeMillis, maxDelay, Schedulers.computation());
    }

    @SchedulerInfo("custom")
    @Experimental
    public final Observable2<T> replayWithin(long maxDelay, TimeUnit maxDelayUnit, Scheduler scheduler) {
        return replay(1, maxDelay, maxDelayUnit, scheduler);
    }

    @SchedulerInfo("io.reactivex:computation")
    @Experimental
    
    public final Observable2<T> replay(int numberOfReplays, long maxDelayTime, TimeUnit timeUnit) {
        return replay(numberOfReplays, maxDelayTime, timeUnit, Schedulers.computation());
    }

    @SchedulerInfo("custom")
    @Experimental
    public final Observable2<T> replay(int numberOfReplays, long maxDelayTime, TimeUnit timeUnit, Scheduler scheduler) {
        ObjectHelper.verifyPositive(numberOfReplays, "subscriberCount");
        ObjectHelper.requireNonNull(timeUnit, "unit is null");
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        return RxJavaPlugins.onAssembly(new ObservableMulticast(this, numberOfReplays, maxDelayTime, timeUnit, scheduler));
    }

    public abstract void connect(@SchedulerSupport ValueConsumer<? super Disposable> connection);

    @SchedulerSupport
    public Observable2<T> autoConnect() {
        return autoConnect(1);
    }

    @SchedulerSupport
    public Observable2<T> autoConnect(int numberOfSubscribers) {
        return autoConnect(numberOfSubscribers, Functions.emptyConsumer());
    }

    @SchedulerSupport
    public Observable2<T> autoConnect(int numberOfSubscribers, @SchedulerSupport ValueConsumer<? super Disposable> connection) {
        if (numberOfSubscribers <= 0) {
            connect(connection);
            return RxJavaPlugins.onAssembly(this);
        }
        return RxJavaPlugins.onAssembly(new AutoConnectObservable(this, numberOfSubscribers, connection));
    }

    public final Disposable subscribe() {
        DisposableConsumer s2 = new DisposableConsumer();
        connect(s2);
        return s2.disposable;
    }
}
