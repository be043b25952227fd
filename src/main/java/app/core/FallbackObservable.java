/*
 * Emits everything from a main source and, if that source completes without any item, subscribes
 * the same observer to a fallback source so that the fallback's items and terminal event reach
 * downstream instead. One CompositeDisposable collects the upstream disposables of both
 * subscriptions and is handed downstream, so disposing it cancels whichever source is active.
 */
package app.core;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Subscribes to a main source first and if the main source is empty falls back to the
 * other source.
 *
 * @param <T> the value type
 */
public final class FallbackObservable<T> extends AbstractObservable<T, T> {
  final ObservableSource<? extends T> fallback;

  public FallbackObservable(ObservableSource<T> source,
      ObservableSource<? extends T> fallback) {
    super(source);
    this.fallback = fallback;
  }

  @Override public void subscribeActual(Observer<? super T> observer) {
    FallbackObserver<T> parent = new FallbackObserver<>(observer, fallback);
    // Downstream gets the arbiter before the main source is subscribed, so a dispose that arrives
    // later still reaches both subscriptions as they are added.
    observer.onSubscribe(parent.arbiter);
    source.subscribe(parent);
  }

  static final class FallbackObserver<T> implements Observer<T> {
    final Observer<? super T> downstream;
    final ObservableSource<? extends T> fallback;

    final CompositeDisposable arbiter;

    boolean empty;

    FallbackObserver(Observer<? super T> downstream,
        ObservableSource<? extends T> fallback) {
      this.downstream = downstream;
      this.fallback = fallback;
      this.empty = true;
      this.arbiter = new CompositeDisposable();
    }

    @Override public void onSubscribe(Disposable d) {
      arbiter.add(d);
    }

    @Override public void onNext(T value) {
      if (empty) {
        empty = false;
      }
      downstream.onNext(value);
    }

    @Override public void onError(Throwable e) {
      downstream.onError(e);
    }

    @Override public void onComplete() {
      if (empty) {
        // Cleared before switching so that when the fallback completes, even without items,
        // onComplete forwards completion downstream rather than subscribing the fallback again.
        empty = false;
        fallback.subscribe(this);
      } else {
        downstream.onComplete();
      }
    }
  }
}
