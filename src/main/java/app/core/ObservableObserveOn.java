/*
 * Moves an upstream Observable's signals onto a worker from the given scheduler. ObserveOnObserver
 * takes upstream items into a queue, or relies on a fused upstream queue, and calls schedule().
 * schedule() uses the inherited atomic counter so that only one drain task runs on the worker at a
 * time. The drain either pushes items downstream or, when the downstream has fused with this
 * observer, only signals it to poll. Terminal events and disposal set disposed, clear the queue
 * where needed and dispose the worker.
 */
package app.core;

import io.reactivex.internal.schedulers.TrampolineScheduler;
import io.reactivex.internal.observers.BasicIntQueueDisposable;
import io.reactivex.internal.fuseable.QueueDisposable;
import io.reactivex.internal.queue.SpscLinkedArrayQueue;
import io.reactivex.annotations.Nullable;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.internal.fuseable.SimpleQueue;

/**
 * Re-delivers upstream signals on a worker of the given scheduler. A TrampolineScheduler skips the
 * queue and the thread hop entirely.
 */
public final class ObservableObserveOn<T> extends AbstractObservable<T, T> {

    final Scheduler scheduler;
    /**
     * When true, an upstream error is delivered only after every queued item. When false, it is
     * delivered at once and the queued items are dropped.
     */
    final boolean delayError;
    final int bufferSize;

    public ObservableObserveOn(ObservableSource<T> source, Scheduler scheduler, boolean delayError, int bufferSize) {
        super(source);
        this.scheduler = scheduler;
        this.delayError = delayError;
        this.bufferSize = bufferSize;
    }

    @Override
    protected void subscribeActual(Observer<? super T> t) {
        Scheduler scheduler = this.scheduler;
        if (scheduler instanceof TrampolineScheduler) {
            source.subscribe(t);
        } else {
            Scheduler.Worker w = scheduler.createWorker();

            source.subscribe(new ObserveOnObserver<T>(t, w, delayError, bufferSize));
        }
    }

    static final class ObserveOnObserver<T> extends BasicIntQueueDisposable<T> implements Observer<T>, Runnable {

        private static final long serialVersionUID = 6576896619930983584L;

        final Observer<? super T> downstream;
        final Scheduler.Worker worker;

        final boolean delayError;

        final int bufferSize;

        /**
         * Holds either the upstream's own fused queue or a private SpscLinkedArrayQueue. Every
         * branch of onSubscribe assigns it before downstream.onSubscribe is called.
         */
        SimpleQueue<T> queue;

        Disposable upstream;

        /**
         * Written before done is set to true, so a drain that reads the volatile done as true also
         * sees this error.
         */
        Throwable error;

        volatile boolean done;
        volatile boolean disposed;

        /**
         * The fusion mode granted by the upstream: 0 when not fused, otherwise 1 or 2, handled as
         * in onSubscribe.
         */
        int sourceMode;

        /**
         * Set when the downstream fuses with this observer. The drain then only signals with
         * onNext(null), and the downstream polls the items itself.
         */
        boolean outputFused;

        ObserveOnObserver(Observer<? super T> actual, Scheduler.Worker worker, boolean delayError, int bufferSize) {
            this.downstream = actual;
            this.worker = worker;
            this.delayError = delayError;
            this.bufferSize = bufferSize;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                if (d instanceof QueueDisposable) {
                    @SuppressWarnings("unchecked")
                    QueueDisposable<T> qd = (QueueDisposable<T>) d;

                    int m = qd.requestFusion(7);
                    // In mode 1 the upstream queue already holds every item. So done is set right
                    // away and a drain is scheduled without waiting for any onNext.
                    if (m == 1) {
                        sourceMode = m;
                        queue = qd;
                        done = true;
                        downstream.onSubscribe(this);
                        schedule();
                        return;
                    }
                    // In mode 2 the upstream keeps filling its own queue and calls onNext only to
                    // announce new items. So nothing is scheduled yet.
                    if (m == 2) {
                        sourceMode = m;
                        queue = qd;
                        downstream.onSubscribe(this);
                        return;
                    }
                }

                queue = new SpscLinkedArrayQueue<T>(bufferSize);

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            // In mode 2 the item already sits in the upstream queue, so onNext only triggers a
            // drain.
            if (sourceMode != 2) {
                queue.offer(t);
            }
            schedule();
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                // Signals that arrive after termination are routed to RxJavaPlugins, not delivered
                // downstream.
                RxJavaPlugins.onError(e);
                return;
            }
            error = e;
            done = true;
            schedule();
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            schedule();
        }

        @Override
        public void dispose() {
            // disposed is set before upstream and worker are disposed, so a drain in progress
            // stops at its next checkTerminated call.
            if (!disposed) {
                disposed = true;
                upstream.dispose();
                worker.dispose();

                // The queue is cleared here only if no drain is running and the downstream does not
                // poll it; otherwise that drain or the fused downstream clears it.
                if (!outputFused && getAndIncrement() == 0) {
                    queue.clear();
                }
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        void schedule() {
            // Only the call that moves the counter from zero schedules the task; later calls just
            // raise it, and the running drain treats that as missed work. Example: while a drain
            // runs with the counter at 1, two onNext calls raise it to 3.
            if (getAndIncrement() == 0) {
                worker.schedule(this);
            }
        }

        void drainNormal() {
            int missed = 1;

            final SimpleQueue<T> q = queue;
            final Observer<? super T> a = downstream;

            for (; ; ) {
                if (checkTerminated(done, q.isEmpty(), a)) {
                    return;
                }

                for (; ; ) {
                    // done is read before poll. If it was true and poll then returns nothing, the
                    // upstream had already offered every item, so completing here cannot skip an
                    // item.
                    boolean d = done;
                    T v;

                    try {
                        v = q.poll();
                    } catch (Throwable ex) {
                        Exceptions.throwIfFatal(ex);
                        disposed = true;
                        upstream.dispose();
                        q.clear();
                        a.onError(ex);
                        worker.dispose();
                        return;
                    }
                    boolean empty = v == null;

                    if (checkTerminated(d, empty, a)) {
                        return;
                    }

                    if (empty) {
                        // Continuing the schedule example: the counter goes from 3 to 2, missed
                        // becomes 2 and the outer loop repeats. The next empty poll subtracts 2,
                        // the counter reaches 0 and the drain returns.
                        missed = addAndGet(-missed);
                        if (missed == 0) {
                            return;
                        }
                        break;
                    } else {
                        a.onNext(v);
                    }
                }
            }
        }

        void drainFused() {
            int missed = 1;

            for (; ; ) {
                if (disposed) {
                    return;
                }

                boolean d = done;
                Throwable ex = error;

                if (!delayError && d && ex != null) {
                    disposed = true;
                    downstream.onError(ex);
                    worker.dispose();
                    return;
                }

                // The null is only a signal to the fused downstream that items may be ready; it
                // takes them through poll().
                downstream.onNext(null);

                if (d) {
                    disposed = true;
                    ex = error;
                    if (ex != null) {
                        downstream.onError(ex);
                    } else {
                        downstream.onComplete();
                    }
                    worker.dispose();
                    return;
                }

                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        @Override
        public void run() {
            if (outputFused) {
                drainFused();
            } else {
                drainNormal();
            }
        }

        /**
         * Returns true when the drain must stop. Being disposed always stops it and clears the
         * queue. With delayError, a terminal event waits until the queue is empty. Without it, an
         * error is sent at once with the queue cleared, while completion still waits for an empty
         * queue.
         */
        boolean checkTerminated(boolean d, boolean empty, Observer<? super T> a) {
            if (disposed) {
                queue.clear();
                return true;
            }
            if (d) {
                Throwable e = error;
                if (delayError) {
                    if (empty) {
                        disposed = true;
                        if (e != null) {
                            a.onError(e);
                        } else {
                            a.onComplete();
                        }
                        worker.dispose();
                        return true;
                    }
                } else {
                    if (e != null) {
                        disposed = true;
                        queue.clear();
                        a.onError(e);
                        worker.dispose();
                        return true;
                    } else if (empty) {
                        disposed = true;
                        a.onComplete();
                        worker.dispose();
                        return true;
                    }
                }
            }

            return false;
        }

        @Override
        public int requestFusion(int mode) {
            // Only a request containing bit 2 is granted. The downstream then uses poll, clear and
            // isEmpty here, which forward to the queue. Any other request gets 0 and leaves
            // outputFused false.
            if ((mode & 2) != 0) {
                outputFused = true;
                return 2;
            }
            return 0;
        }

        @Override
        @Nullable
        public T poll() throws Exception {
            return queue.poll();
        }

        @Override
        public void clear() {
            queue.clear();
        }

        @Override
        public boolean isEmpty() {
            return queue.isEmpty();
        }
    }
}
