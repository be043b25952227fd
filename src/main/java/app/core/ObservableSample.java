/*
 * Emits the latest source value each time a second "other" observable signals, dropping values
 * that were overwritten between signals. The main observer keeps the pending value in its own
 * AtomicReference, and a SamplerOtherObserver forwards the other stream's signals back to it:
 * items call drain, while errors and completion end the main stream. Two variants differ only on
 * main completion: SampleMainEmitter emits the still-pending value first, guarded by a wip counter
 * against a concurrent drain, while SampleMainNoLast drops it. Downstream is wrapped in a
 * SerializedObserver because signals can arrive from both streams.
 */
package app.core;

import io.reactivex.observers.SerializedObserver;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.Observer;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class ObservableSample<T> extends AbstractObservable<T, T> {
    final boolean emitLast;
    final ObservableSource<?> other;

    static abstract class SampleMainBase<T> extends AtomicReference<T> implements Observer<T>, Disposable {
        private static final long serialVersionUID = -3517602651313910099L;
        final Observer<? super T> downstream;
        final AtomicReference<Disposable> otherDisposable = new AtomicReference<>();
        final ObservableSource<?> other;
        Disposable upstream;

        SampleMainBase(Observer<? super T> actual, ObservableSource<?> other) {
            this.downstream = actual;
            this.other = other;
        }

        @Override
        public void onSubscribe(Disposable s) {
            if (DisposableHelper.validate(this.upstream, s)) {
                this.upstream = s;
                this.downstream.onSubscribe(this);
                // The sampler is subscribed only after downstream has the disposable, and only
                // while no sampler disposable has been stored.
                if (this.otherDisposable.get() == null) {
                    this.other.subscribe(new SamplerOtherObserver(this));
                }
            }
        }

        @Override
        public void onNext(T t) {
            // Overwrites the pending value, so only the newest value since the last sample
            // survives.
            lazySet(t);
        }

        @Override
        public void onError(Throwable t) {
            // Main termination also cancels the sampler, so it cannot trigger further emissions.
            DisposableHelper.dispose(this.otherDisposable);
            this.downstream.onError(t);
        }

        @Override
        public void onComplete() {
            DisposableHelper.dispose(this.otherDisposable);
            completeMain();
        }

        boolean setOther(Disposable o) {
            return DisposableHelper.setOnce(this.otherDisposable, o);
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this.otherDisposable);
            this.upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            // Reports only the sampler slot, which also turns disposed when the main stream
            // terminates, so this is true after termination too.
            return this.otherDisposable.get() == DisposableHelper.DISPOSED;
        }

        void emitLast() {
            // getAndSet(null) hands each stored value out at most once; a null slot means nothing
            // new arrived since the last sample, so nothing is emitted.
            T o = getAndSet(null);
            if (o != null) {
                this.downstream.onNext(o);
            }
        }

        public void error(Throwable e) {
            this.upstream.dispose();
            this.downstream.onError(e);
        }

        /**
         * A sampler completion ends the whole output; through completeMain the emitter variant
         * still flushes the pending value, the other variant drops it.
         */
        public void complete() {
            this.upstream.dispose();
            completeMain();
        }

        abstract void completeMain();

        abstract void drain();
    }

    static final class SampleMainEmitter<T> extends SampleMainBase<T> {
        private static final long serialVersionUID = -3029755663834015785L;
        /**
         * Set before wip is touched so that a drain loop already running sees it on its next pass.
         */
        volatile boolean done;
        final AtomicInteger wip = new AtomicInteger();

        SampleMainEmitter(Observer<? super T> actual, ObservableSource<?> other) {
            super(actual, other);
        }

        @Override
        void completeMain() {
            this.done = true;
            // If no drain is running (wip was 0), flush and complete here; otherwise the running
            // drain loop performs the completion.
            if (this.wip.getAndIncrement() == 0) {
                emitLast();
                this.downstream.onComplete();
            }
        }

        @Override
        void drain() {
            // Example of a race: drain raises wip 0→1 and reads done=false; completeMain sets done
            // and raises wip to 2 but skips its branch; drain's decrement leaves 1, so it loops,
            // reads done=true, flushes and completes.
            if (this.wip.getAndIncrement() == 0) {
                do {
                    boolean d = this.done;
                    emitLast();
                    if (d) {
                        this.downstream.onComplete();
                        return;
                    }
                } while (this.wip.decrementAndGet() != 0);
            }
        }
    }

    static final class SampleMainNoLast<T> extends SampleMainBase<T> {
        private static final long serialVersionUID = -3029755663834015785L;

        SampleMainNoLast(Observer<? super T> actual, ObservableSource<?> other) {
            super(actual, other);
        }

        @Override
        void completeMain() {
            // Completes without emitting the pending value.
            this.downstream.onComplete();
        }

        @Override
        void drain() {
            // No wip guard here; getAndSet in emitLast still keeps a value from going out twice.
            emitLast();
        }
    }

    static final class SamplerOtherObserver<T> implements Observer<Object> {
        final SampleMainBase<T> parent;

        SamplerOtherObserver(SampleMainBase<T> parent) {
            this.parent = parent;
        }

        @Override
        public void onSubscribe(Disposable s) {
            this.parent.setOther(s);
        }

        @Override
        public void onNext(Object t) {
            this.parent.drain();
        }

        @Override
        public void onError(Throwable t) {
            this.parent.error(t);
        }

        @Override
        public void onComplete() {
            this.parent.complete();
        }
    }

    public ObservableSample(ObservableSource<T> source, ObservableSource<?> other, boolean emitLast) {
        super(source);
        this.other = other;
        this.emitLast = emitLast;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        // Serializes onNext from the sampler with terminal signals from either stream, which may
        // come from different threads.
        SerializedObserver<T> serial = new SerializedObserver(observer);
        if (this.emitLast) {
            this.source.subscribe(new SampleMainEmitter(serial, this.other));
        } else {
            this.source.subscribe(new SampleMainNoLast(serial, this.other));
        }
    }
}
