/*
 * Turns a TextView's text changes into an Rx stream. Each subscription adds its own TextWatcher,
 * which passes the new text to onNext from onTextChanged. The Disposable handed to the subscriber
 * flips a shared flag that silences that watcher at once, then removes the watcher on the view's
 * thread.
 */
package app.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The text of a TextView each time it changes, until the subscriber disposes of it.
 */
public final class TextChangeObservable extends Observable<CharSequence> {
    private final TextView view;

    public TextChangeObservable(TextView view) {
        this.view = view;
    }

    @Override
    protected void subscribeActual(final Observer<? super CharSequence> observer) {
        // Shared by the watcher and the Disposable; once it is true no more text reaches the
        // observer, even before the posted removal has run.
        final AtomicBoolean disposed = new AtomicBoolean();
        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!disposed.get()) {
                    observer.onNext(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        observer.onSubscribe(new Disposable() {
            @Override
            public void dispose() {
                // compareAndSet lets only the first dispose call post the removal; later calls do
                // nothing.
                if (disposed.compareAndSet(false, true)) {
                    view.post(() -> view.removeTextChangedListener(watcher));
                }
            }

            @Override
            public boolean isDisposed() {
                return disposed.get();
            }
        });
        view.addTextChangedListener(watcher);
    }
}
