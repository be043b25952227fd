/*
 * Creates a resource for each subscription, builds the source from it, and releases it through the
 * disposer at most once. subscribeActual calls the resource supplier, then the source factory,
 * then subscribes a UsingObserver. UsingObserver's AtomicBoolean records whether the resource was
 * released, and every release path claims it with compareAndSet. With eager set, the resource is
 * released before the downstream sees onError or onComplete. Otherwise it is released after the
 * downstream signal. An explicit dispose releases the resource first and then cancels upstream.
 */
package app.core;

import io.reactivex.disposables.Disposable;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ObservableUsing<T, D> extends Observable<T> {
   final ValueConsumer<? super D> disposer;
   final boolean eager;
   final Callable<? extends D> resourceSupplier;
   final Function<? super D, ? extends ObservableSource<? extends T>> sourceSupplier;

   public ObservableUsing(Callable<? extends D> resourceSupplier, Function<? super D, ? extends ObservableSource<? extends T>> sourceSupplier, ValueConsumer<? super D> disposer, boolean eager) {
      this.resourceSupplier = resourceSupplier;
      this.sourceSupplier = sourceSupplier;
      this.disposer = disposer;
      this.eager = eager;
   }

   /**
    * If the resource supplier throws, only the error is signalled, since there is no resource to
    * release. If the source factory throws or returns null, the resource is released first. If
    * that release also throws, both errors reach the observer as one CompositeException.
    */
   public void subscribeActual(Observer<? super T> observer) {
      D resource;
      try {
         resource = this.resourceSupplier.call();
      } catch (Throwable error) {
         Exceptions.throwIfFatal(error);
         EmptyDisposable.error(error, observer);
         return;
      }

      ObservableSource source;
      try {
         source = ObjectHelper.requireNonNull(this.sourceSupplier.apply(resource), "The sourceSupplier returned a null ObservableSource");
      } catch (Throwable error) {
         Exceptions.throwIfFatal(error);

         try {
            this.disposer.accept(resource);
         } catch (Throwable disposeError) {
            Exceptions.throwIfFatal(disposeError);
            EmptyDisposable.error(new CompositeException(error, disposeError), observer);
            return;
         }

         EmptyDisposable.error(error, observer);
         return;
      }

      source.subscribe(new ObservableUsing.UsingObserver<>(observer, resource, this.disposer, this.eager));
   }

   /**
    * The boolean flips to true on the first release. From then on, compareAndSet(false, true)
    * fails, so the disposer runs once even if a terminal event and dispose() race.
    */
   static final class UsingObserver<T, D> extends AtomicBoolean implements Observer<T>, Disposable {
      private static final long serialVersionUID = 5904473792286235046L;
      final Observer<? super T> downstream;
      final boolean eager;
      final D resource;
      final ValueConsumer<? super D> disposer;
      Disposable upstream;

      UsingObserver(Observer<? super T> downstream, D resource, ValueConsumer<? super D> disposer, boolean eager) {
         this.downstream = downstream;
         this.resource = resource;
         this.disposer = disposer;
         this.eager = eager;
      }

      public void onSubscribe(Disposable disposable) {
         // validate rejects a second upstream, so only the first is kept and forwarded.
         if (DisposableHelper.validate(this.upstream, disposable)) {
            this.upstream = disposable;
            this.downstream.onSubscribe(this);
         }

      }

      public void onNext(T item) {
         this.downstream.onNext(item);
      }

      /**
       * When eager, a disposer failure is combined with the original error before delivery. When
       * not eager, the downstream hears the error first, and a later disposer failure goes to
       * RxJavaPlugins.onError.
       */
      public void onError(Throwable error) {
         if (this.eager) {
            if (this.compareAndSet(false, true)) {
               try {
                  this.disposer.accept(this.resource);
               } catch (Throwable disposeError) {
                  Exceptions.throwIfFatal(disposeError);
                  error = new CompositeException(error, disposeError);
               }
            }

            this.upstream.dispose();
            this.downstream.onError(error);
         } else {
            this.downstream.onError(error);
            this.upstream.dispose();
            this.disposeResource();
         }

      }

      /**
       * When eager and the disposer throws, the downstream gets onError in place of onComplete,
       * and the method returns before upstream.dispose runs.
       */
      public void onComplete() {
         if (this.eager) {
            if (this.compareAndSet(false, true)) {
               try {
                  this.disposer.accept(this.resource);
               } catch (Throwable error) {
                  Exceptions.throwIfFatal(error);
                  this.downstream.onError(error);
                  return;
               }
            }

            this.upstream.dispose();
            this.downstream.onComplete();
         } else {
            this.downstream.onComplete();
            this.upstream.dispose();
            this.disposeResource();
         }

      }

      /**
       * Releases the resource before disposing upstream.
       */
      public void dispose() {
         this.disposeResource();
         this.upstream.dispose();
      }

      /**
       * Reports true once the resource has been released, including after an eager terminal event,
       * even if dispose was never called.
       */
      public boolean isDisposed() {
         return this.get();
      }

      /**
       * Disposer failures here cannot reach a downstream, so they go to RxJavaPlugins.onError.
       */
      void disposeResource() {
         if (this.compareAndSet(false, true)) {
            try {
               this.disposer.accept(this.resource);
            } catch (Throwable error) {
               Exceptions.throwIfFatal(error);
               RxJavaPlugins.onError(error);
            }
         }

      }
   }
}
