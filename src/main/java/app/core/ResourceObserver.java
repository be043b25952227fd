/*
 * Base Observer that holds one upstream Disposable plus a CompositeDisposable of extra resources,
 * and disposes both together. onSubscribe accepts only the first upstream:
 * EndConsumerHelper.setOnce refuses a second one, disposes it and reports the repeated
 * subscription. onStart runs only after a successful set.
 */
package app.core;

import io.reactivex.internal.util.EndConsumerHelper;

import io.reactivex.disposables.Disposable;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.Observer;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ResourceObserver<T> implements Disposable, Observer<T> {
    private final CompositeDisposable resources = new CompositeDisposable();
    private final AtomicReference<Disposable> upstream = new AtomicReference<>();

    public final void addResource(@NonNull Disposable resource) {
        ObjectHelper.requireNonNull(resource, "resource is null");
        this.resources.add(resource);
    }

    @Override
    public final void onSubscribe(@NonNull Disposable resource) {
        if (EndConsumerHelper.setOnce(this.upstream, resource, getClass())) {
            onStart();
        }
    }

    @Override
    public final void dispose() {
        // Resources are disposed only by the call that actually disposed upstream, so repeated
        // dispose calls do nothing more.
        if (DisposableHelper.dispose(this.upstream)) {
            this.resources.dispose();
        }
    }

    @Override
    public final boolean isDisposed() {
        return DisposableHelper.isDisposed(this.upstream.get());
    }

    /**
     * Hook run once after upstream is set; the default does nothing.
     */
    protected void onStart() {
    }
}
