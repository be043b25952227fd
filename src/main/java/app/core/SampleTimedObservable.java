/*
 * Samples an upstream source on a fixed timer, forwarding at most the newest item seen in each
 * period to the downstream observer. subscribeActual wraps the observer in a SerializedObserver
 * because timer ticks run on the scheduler while upstream signals may arrive on another thread. It
 * then subscribes one of two emitters, chosen by emitLast. Both emitters keep the latest item in
 * their own AtomicReference slot: onNext overwrites it, and each tick takes it and clears it. They
 * differ only at completion, where one flushes the pending item first and the other drops it.
 */
package app.core;

import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.observers.SerializedObserver;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class SampleTimedObservable<T> extends AbstractObservable<T, T> {
    /** 采样间隔。 */
    final long period;
    /** 时间单位。 */
    final TimeUnit unit;
    /** 要调度的目标调度器。 */
    final Scheduler scheduler;
    /** 在完成之前是否发出最后一个观察到的项目。 */
    final boolean emitLast;

    public SampleTimedObservable(ObservableSource<T> source, long period, 
            TimeUnit unit, Scheduler scheduler, boolean emitLast) {
        super(source);
        this.period = period;
        this.unit = unit;
        this.scheduler = scheduler;
        this.emitLast = emitLast;
    }

    @Override
    public void subscribeActual(Observer<? super T> t) {
    	SerializedObserver<? super T> serial = new SerializedObserver<T>(t);
    	// The counter-based emitter is needed here because its final flush can overlap a running
    	// tick, and onComplete must still be called exactly once, after the last emit.
    	if (emitLast) {
            source.subscribe(new SampleEmitterWip<T>(serial, period, unit, scheduler));
        } else {
            source.subscribe(new SampleEmitterPlain<T>(serial, period, unit, scheduler));
        }
    }
    
    /**
     * Flushes the pending item on completion, using wip so that completion and an in-flight tick
     * agree on who calls onComplete.
     */
    static final class SampleEmitterWip<T> extends SampleEmitterBase<T> {
        private static final long serialVersionUID = -7139995637533111443L;

        /** 协调定时发射与最终发射的计数器。 */
        final AtomicInteger wip;
        
        SampleEmitterWip(Observer<? super T> downstream, long period, TimeUnit unit,
                Scheduler scheduler) {
            super(downstream, period, unit, scheduler);
            // Starts at 1 to stand for the still-open stream; a tick raises it to 2 while it
            // emits, and completion removes the initial 1.
            this.wip = new AtomicInteger(1);
        }
        
        @Override
        void emitFinal() {
            emit();
            // If no tick is running, the count drops from 1 to 0 and completion happens here. If a
            // tick holds it at 2, this leaves 1, and the tick's own decrement reaches 0 and
            // completes instead.
            if (wip.decrementAndGet() == 0) {
                downstream.onComplete();
            }
        }
        
        @Override
        public void run() {
            // Proceeds only when the count was exactly 1. After emitFinal has dropped it to 0, a
            // late tick lands on 1 and does nothing, so no item follows completion.
            if (wip.incrementAndGet() == 2) {
                emit();
                if (wip.decrementAndGet() == 0) {
                    downstream.onComplete();
                }
            }
        }
    }
    
    /**
     * Drops any item still pending when upstream completes; only ticks ever deliver items.
     */
    static final class SampleEmitterPlain<T> extends SampleEmitterBase<T> {
        private static final long serialVersionUID = -7139995637533111443L;

        SampleEmitterPlain(Observer<? super T> downstream, long period, TimeUnit unit,
                Scheduler scheduler) {
            super(downstream, period, unit, scheduler);
        }

        @Override
        void emitFinal() {
            downstream.onComplete();
        }

        @Override
        public void run() {
            emit();
        }
    }
    /**
     * Extends AtomicReference so the emitter itself is the single-slot buffer for the latest item,
     * with null meaning nothing has arrived since the last tick.
     */
    abstract static class SampleEmitterBase<T> extends AtomicReference<T> implements
    Observer<T>, Disposable, Runnable {
        private static final long serialVersionUID = -3517602651313910099L;

        /** 要发射到的目标观察者。 */
        final Observer<? super T> downstream;
        /** 定时间隔。 */
        final long period;
        /** 定时单位。 */
        final TimeUnit unit;
        /** 要调度的目标调度器。 */
        final Scheduler scheduler;

        /** 来自上游来源的取消令牌。 */
        Disposable upstream;

        /** 周期采样任务的取消令牌。 */
        final AtomicReference<Disposable> timer = new AtomicReference<Disposable>();
        
        SampleEmitterBase(Observer<? super T> downstream, long period, TimeUnit unit,
                Scheduler scheduler) {
            this.downstream = downstream;
            this.period = period;
            this.unit = unit;
            this.scheduler = scheduler;
        }
        
        @Override
        public void onSubscribe(Disposable d) {
            // validate refuses a second upstream and keeps the first one.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                // Downstream receives this emitter before the timer starts, so it can dispose
                // before any tick delivers.
                downstream.onSubscribe(this);

                // The first tick fires after one full period and then every period; for example, a
                // period of 100 ms gives ticks at 100, 200 and 300 ms.
                Disposable d1 = scheduler.schedulePeriodicallyDirect(this, period, period, unit);
                // Storing through DisposableHelper.set means that if dispose already marked timer
                // as disposed, the new periodic task is disposed at once.
                DisposableHelper.set(timer, d1);
            }
        }

        @Override
        public void onNext(T t) {
            // Overwrites without waiting, so earlier unsampled items in the same period are lost;
            // items a then b before one tick yield only b.
            lazySet(t);
        }

        @Override
        public void onError(Throwable t) {
            // The timer stops first so no tick emits after the error; the pending item is
            // discarded.
            cancelTimer();
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            // Cancelling before emitFinal stops new ticks, though a tick already running may still
            // overlap, which SampleEmitterWip handles.
            cancelTimer();
            emitFinal();
        }

        void cancelTimer() {
            DisposableHelper.dispose(timer);
        }
        
        @Override
        public void dispose() {
            cancelTimer();
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            // Reports only the upstream state; the timer is not consulted.
            return upstream.isDisposed();
        }
        /** 由子类在完成时发出最终值。 */
        abstract void emitFinal();
        
        void emit() {
            // getAndSet(null) claims and clears the slot atomically, so each value is emitted at
            // most once and an idle period emits nothing.
            T value = getAndSet(null);
            if (value != null) {
                downstream.onNext(value);
            }
        }
    }
}
