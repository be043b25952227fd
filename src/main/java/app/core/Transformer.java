package app.core;

/**
 * Transformer interface that allows creating operators fluently.
 */
public interface Transformer<Upstream, Downstream> {
    @NonNull
    Flowable<Downstream> apply(@NonNull Flowable<Upstream> upstream);
}
