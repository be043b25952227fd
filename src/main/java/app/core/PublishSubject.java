/*
 * Shares one subscription to a CompletableSource among many observers, and gives late observers
 * the terminal signal it already received. The first subscriber to be added triggers the single
 * upstream subscribe. Subscribers are kept in a copy-on-write array swapped by compare-and-set.
 * onError or onComplete swaps in TERMINATED and notifies each subscriber not yet disposed, and
 * anyone arriving afterwards gets the stored error or a completion at once.
 */
package app.core;

import io.reactivex.disposables.Disposable;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class PublishSubject extends Completable implements CompletableObserver {

    static final InnerSubscriber[] EMPTY_OBSERVERS = new InnerSubscriber[0];
    /**
     * A separate empty array used as a sentinel by identity; it has the same length as
     * EMPTY_OBSERVERS, so checks must compare references.
     */
    static final InnerSubscriber[] TERMINATED = new InnerSubscriber[0];

    final CompletableSource source;

    final AtomicReference<InnerSubscriber[]> observers;

    final AtomicBoolean subscribed;

    /**
     * Written before the TERMINATED swap, so a subscriber that later sees TERMINATED reads it;
     * null means the source completed.
     */
    Throwable error;

    public PublishSubject(CompletableSource source){
        this.source = source;
        this.observers = new AtomicReference<>(EMPTY_OBSERVERS);
        this.subscribed = new AtomicBoolean();
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        InnerSubscriber inner = new InnerSubscriber(observer);
        observer.onSubscribe(inner);
        if(add(inner)){
            // The observer may have disposed inside onSubscribe, before it was added, so it is
            // taken out again here.
            if(inner.isDisposed()){
                remove(inner);
            }

            // Upstream is subscribed only once, by the first subscriber added, even if that
            // subscriber was just removed.
            if(subscribed.compareAndSet(false, true)){
                source.subscribe(this);
            }
        }else{
            Throwable ex = error;
            if(ex != null){
                observer.onError(ex);
            }else{
                observer.onComplete();
            }
        }
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onError(Throwable error) {
        this.error = error;

        InnerSubscriber[] list = observers.getAndSet(TERMINATED);

        for(InnerSubscriber term : list){
            if(!term.get()){
                term.downstream.onError(error);
            }
        }
    }


    @Override
    public void onComplete() {

        InnerSubscriber[] list = observers.getAndSet(TERMINATED);

        for(InnerSubscriber term : list){
            if(!term.get()){
                term.downstream.onComplete();
            }
        }
    }


    /**
     * Retries until its compare-and-set wins; returns false once the array is TERMINATED.
     */
    boolean add(InnerSubscriber inner){
        for(;;){
            InnerSubscriber[] array = observers.get();
            if(array == TERMINATED){
                return false;
            }

            int n = array.length;

            InnerSubscriber[] newArray = new InnerSubscriber[n + 1];
            System.arraycopy(array, 0, newArray, 0, n);
            newArray[n] = inner;

            if(observers.compareAndSet(array, newArray)){
                return true;
            }
        }
    }

    /**
     * Removes the first entry identical to inner, and returns quietly when there is none;
     * TERMINATED has length 0, so it is never replaced.
     */
    void remove(InnerSubscriber inner){
        for(;;){
            InnerSubscriber[] array = observers.get();
            int n = array.length;
            if(n == 0){
                return;
            }

            int j = -1;
            for(int i = 0; i < n; i++){
                if(array[i] == inner){
                    j = i;
                    break;
                }
            }

            if(j < 0){
                return;
            }
            InnerSubscriber[] newArray;
            if(n == 1){
                newArray = EMPTY_OBSERVERS;
            }else{
                newArray = new InnerSubscriber[n - 1];
                System.arraycopy(array, 0, newArray, 0, j);
                System.arraycopy(array, j + 1, newArray, j, n - j - 1);
            }

            if(observers.compareAndSet(array, newArray)){
                return;
            }
        }
    }

    /**
     * The AtomicBoolean value is the disposed flag; dispose flips it only once, so remove runs at
     * most once per subscriber.
     */
    final class InnerSubscriber extends AtomicBoolean implements Disposable {

        private static final long serialVersionUID = 8943152917179642732L;

        final CompletableObserver downstream;

        InnerSubscriber(CompletableObserver downstream){
            this.downstream = downstream;
        }


        @Override
        public boolean isDisposed() {
            return get();
        }

        @Override
        public void dispose() {
            if(compareAndSet(false, true)){
                remove(this);
            }
        }
    }
}
