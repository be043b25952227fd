package app.core;

import io.reactivex.Flowable;

/**
 * Transformer interface that allows creating operators fluently.
 */
public interface Transformer<Upstream, Downstream> {
    @NonNull
    Flowable<Downstream> apply(@NonNull Flowable<Upstream> upstream);
}
