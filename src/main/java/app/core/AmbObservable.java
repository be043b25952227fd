/*
 * Mirrors to one observer whichever of several sources signals first, and cancels the rest.
 * subscribeActual collects the sources from the array or the iterable, short-circuits zero or one
 * source, and otherwise hands them to AmbCoordinator. The coordinator builds one AmbInnerObserver
 * per source and subscribes them in order. The first inner to deliver any signal claims the shared
 * winner slot through tryWin, which disposes every other inner, and from then on only that inner
 * forwards to the downstream observer. The winner value means 0 for no winner yet, i + 1 for inner
 * i, and -1 for a disposed coordinator.
 */
package app.core;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.Observer;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class AmbObservable<T> extends Observable<T> {
    final ObservableSource<? extends T>[] sources;
    final Iterable<? extends ObservableSource<? extends T>> sourcesIterable;

    public AmbObservable(ObservableSource<? extends T>[] sources, Iterable<? extends ObservableSource<? extends T>> sourcesIterable) {
        this.sources = sources;
        this.sourcesIterable = sourcesIterable;
    }

    @Override
    public void subscribeActual(final Observer<? super T> observer) {
        ObservableSource<? extends T>[] sources = this.sources;
        int count = 0;
        if (sources == null) {
            // The iterable path starts with room for 8 sources and grows by a quarter when full,
            // so capacity goes 8, 10, 12, 15 and so on; System.arraycopy keeps the sources already
            // collected.
            sources = new ObservableSource[8];
            try {
                for (ObservableSource<? extends T> p : sourcesIterable) {
                    if (p == null) {
                        // A null element ends the whole subscription with an error before any
                        // source has been subscribed.
                        EmptyDisposable.error(new NullPointerException("One of the sources is null"), observer);
                        return;
                    }
                    if (count == sources.length) {
                        ObservableSource<? extends T>[] b = new ObservableSource[count + (count >> 2)];
                        System.arraycopy(sources, 0, b, 0, count);
                        sources = b;
                    }
                    sources[count++] = p;
                }
            } catch (Throwable e) {
                // Fatal errors are rethrown; any other failure from the iterator reaches the
                // observer as onError.
                Exceptions.throwIfFatal(e);
                EmptyDisposable.error(e, observer);
                return;
            }
        } else {
            count = sources.length;
        }

        if (count == 0) {
            EmptyDisposable.complete(observer);
            return;
        }
        // A single source needs no race, so the observer subscribes to it directly without a
        // coordinator.
        if (count == 1) {
            sources[0].subscribe(observer);
            return;
        }
        new AmbCoordinator<T>(observer, count).subscribeAll(sources);
    }

    static final class AmbCoordinator<T> implements Disposable {
        final Observer<? super T> downstream;
        final AmbObservable.AmbInnerObserver<T>[] inners;
        final AtomicInteger winner = new AtomicInteger();

        AmbCoordinator(Observer<? super T> actual, int count) {
            this.downstream = actual;
            @SuppressWarnings("unchecked") AmbObservable.AmbInnerObserver<T>[] a = new AmbObservable.AmbInnerObserver[count];
            this.inners = a;
        }

        public void subscribeAll(ObservableSource<? extends T>[] sources) {
            AmbObservable.AmbInnerObserver<T>[] as = this.inners;
            int len = as.length;
            for (int i = 0; i < len; i++) {
                // All inners exist before onSubscribe so that a dispose from downstream can reach
                // every slot; inner i gets index i + 1 because 0 means no winner.
                as[i] = new AmbObservable.AmbInnerObserver<T>(this, i + 1, downstream);
            }
            winner.lazySet(0);
            downstream.onSubscribe(this);
            for (int i = 0; i < len; i++) {
                // A source that signalled synchronously during its own subscribe may already have
                // won, and a dispose stores -1; in either case the later sources are never
                // subscribed.
                if (winner.get() != 0) {
                    return;
                }
                sources[i].subscribe(as[i]);
            }
        }

        public boolean tryWin(int index) {
            int winner = this.winner.get();
            // Only one compareAndSet from 0 can succeed, so exactly one inner wins; a loser, or
            // any inner after dispose has stored -1, gets false because indexes start at 1.
            if (winner == 0) {
                if (this.winner.compareAndSet(0, index)) {
                    AmbObservable.AmbInnerObserver<T>[] a = this.inners;
                    int n = a.length;
                    for (int i = 0; i < n; i++) {
                        if (i + 1 != index) {
                            a[i].disposeSelf();
                        }
                    }
                    return true;
                }
                return false;
            }
            return winner == index;
        }

        @Override
        public void dispose() {
            if (winner.get() != -1) {
                winner.lazySet(-1);
                // Storing -1 makes every later tryWin fail, so no inner can forward a signal after
                // dispose.
                for (AmbInnerObserver<T> a : inners) {
                    a.disposeSelf();
                }
            }
        }

        @Override
        public boolean isDisposed() {
            return winner.get() == -1;
        }
    }

    static final class AmbInnerObserver<T> extends AtomicReference<Disposable> implements Observer<T> {

        private static final long serialVersionUID = -1185974347409665484L;
        final AmbObservable.AmbCoordinator<T> parent;
        final int index;
        final Observer<? super T> downstream;

        /**
         * Set only by this inner's own signal methods once it wins, so that later signals skip
         * tryWin.
         */
        boolean won;

        AmbInnerObserver(AmbObservable.AmbCoordinator<T> parent, int index, Observer<? super T> downstream) {
            this.parent = parent;
            this.index = index;
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The AtomicReference holds the upstream Disposable; if disposeSelf ran first, setOnce
            // sees the disposed marker and disposes the incoming one instead.
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void onNext(T t) {
            if (won) {
                downstream.onNext(t);
            } else {
                // A losing inner disposes its own upstream so that it stops producing items that
                // can never be delivered.
                if (parent.tryWin(index)) {
                    won = true;
                    downstream.onNext(t);
                } else {
                    get().dispose();
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            if (won) {
                downstream.onError(e);
            } else {
                if (parent.tryWin(index)) {
                    won = true;
                    downstream.onError(e);
                } else {
                    // A losing error cannot go downstream, so it is passed to
                    // RxJavaPlugins.onError.
                    RxJavaPlugins.onError(e);
                }
            }
        }

        @Override
        public void onComplete() {
            if (won) {
                downstream.onComplete();
            } else {
                // A losing completion is dropped without further action.
                if (parent.tryWin(index)) {
                    won = true;
                    downstream.onComplete();
                }
            }
        }

        public void disposeSelf() {
            DisposableHelper.dispose(this);
        }
    }
}
