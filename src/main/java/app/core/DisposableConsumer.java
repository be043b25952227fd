/*
 * Consumer that casts each value it receives to Disposable and stores it in a public field,
 * replacing the previous one; a value of any other type throws ClassCastException.
 */
package app.core;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class DisposableConsumer implements Consumer{

    public Disposable disposable;

    public DisposableConsumer() {
    }

    @Override
    public void accept(Object o) {
        setDisposable((Disposable) o);
    }

    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }
}
