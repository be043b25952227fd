/*
 * Subscribes to the wrapped Maybe on the calling thread and re-delivers its single terminal signal
 * on the given scheduler. SubscribeOnObserver first stores the success value or error in a field.
 * It then schedules itself with scheduleDirect, and run, on the scheduler thread, hands the stored
 * signal downstream. The observer's AtomicReference holds the upstream disposable, which is then
 * replaced by the scheduled task, so dispose cancels whichever is current.
 */
package app.core;

import io.reactivex.MaybeSource;
import io.reactivex.MaybeObserver;

import io.reactivex.disposables.Disposable;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.Scheduler;

import java.util.concurrent.atomic.AtomicReference;

public final class ObservableSubscribeOn2<T> extends SourcedObservable<T, T> {
   final Scheduler scheduler;

   public ObservableSubscribeOn2(MaybeSource<T> source, Scheduler scheduler) {
      super(source);
      this.scheduler = scheduler;
   }

   protected void subscribeActual(MaybeObserver<? super T> observer) {
      this.source.subscribe(new SubscribeOnObserver<>(observer, this.scheduler));
   }

   static final class SubscribeOnObserver<T> extends AtomicReference<Disposable> implements Disposable, MaybeObserver<T>, Runnable {
      private static final long serialVersionUID = 8571289934935992137L;
      final MaybeObserver<? super T> downstream;
      final Scheduler scheduler;
      Throwable error;
      T value;

      SubscribeOnObserver(MaybeObserver<? super T> downstream, Scheduler scheduler) {
         this.downstream = downstream;
         this.scheduler = scheduler;
      }

      public void dispose() {
         DisposableHelper.dispose(this);
      }

      public boolean isDisposed() {
         return DisposableHelper.isDisposed((Disposable)this.get());
      }

      public void onSubscribe(Disposable disposable) {
         // setOnce refuses a second upstream disposable, so the downstream receives onSubscribe at
         // most once.
         if (DisposableHelper.setOnce(this, disposable)) {
            this.downstream.onSubscribe(this);
         }

      }

      /**
       * The value is stored before scheduling so that run, on another thread, finds it. replace
       * swaps in the task handle without disposing the old upstream.
       */
      public void onSuccess(T item) {
         this.value = item;
         DisposableHelper.replace(this, this.scheduler.scheduleDirect(this));
      }

      public void onError(Throwable throwable) {
         this.error = throwable;
         DisposableHelper.replace(this, this.scheduler.scheduleDirect(this));
      }

      public void onComplete() {
         DisposableHelper.replace(this, this.scheduler.scheduleDirect(this));
      }

      /**
       * Checks the error first, then the value, clearing each before delivery. A null value with
       * no error is delivered as onComplete, which is the same path onComplete itself takes.
       */
      public void run() {
         Throwable pendingError = this.error;
         if (pendingError != null) {
            this.error = null;
            this.downstream.onError(pendingError);
         } else {
            T pendingValue = this.value;
            if (pendingValue != null) {
               this.value = null;
               this.downstream.onSuccess(pendingValue);
            } else {
               this.downstream.onComplete();
            }
         }

      }
   }
}
