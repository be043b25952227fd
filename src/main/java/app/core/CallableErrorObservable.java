/*
 * Builds an Observable that, on each subscription, asks the supplied Callable for a Throwable and
 * signals it to the observer with an empty disposable. If the Callable returns null or throws,
 * that failure becomes the error instead.
 */
package app.core;

import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.concurrent.Callable;

public final class CallableErrorObservable<T> extends Observable<T> {
  final Callable<? extends Throwable> errorSupplier;

  public CallableErrorObservable(Callable<? extends Throwable> errorSupplier) {
    this.errorSupplier = errorSupplier;
  }

  @Override
  public void subscribeActual(Observer<? super T> observer) {
    Throwable error;
    try {
      error = ObjectHelper.requireNonNull(errorSupplier.call(), "Callable returned null throwable. Null values are generally not allowed in 2.x operators and sources.");
    } catch (Throwable t) {
      error = t;
      // Fatal errors such as VirtualMachineError are rethrown here rather than delivered to the
      // observer.
      Exceptions.throwIfFatal(error);
    }
    EmptyDisposable.error(error, observer);
  }
}
