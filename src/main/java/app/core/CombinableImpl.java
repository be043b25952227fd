/*
 * Combines values from two Observable2 sources with a Combiner and hands each combined result, or
 * a failure, to a ResultCallback2. setSources must run before subscribe. Combining runs on the
 * background scheduler and the callbacks arrive on the main scheduler. The subscription is kept so
 * that dispose and isDisposed can act on it.
 */
package app.core;

public class CombinableImpl<X, Y, Z> implements Combinable<X, Y, Z>
{
	private Observable2<X> first;
	private Observable2<Y> second;
	
	private Combiner<X, Y, Z> combiner;

	private Disposable disposable;

	@NonNull
	protected CombinableImpl<X, Y, Z> setSources(Observable2<X> first, Observable2<Y> second)
	{
		this.first = first;
		this.second = second;
		return this;
	}

	@NonNull
	public CombinableImpl<X, Y, Z> setCombiner(Combiner<X, Y, Z> combiner)
	{
		this.combiner = combiner;
		return this;
	}

	@Override
	@NonNull
	public Combinable withCombiner(Combiner combiner)
	{
		return setCombiner(combiner);
	}

	@Override
	@NonNull
	public Combinable<X, Y, Z> subscribe(final @Nullable ResultCallback2<Z, RequestError> callback)
	{
		// subscribe throws IllegalStateException if either source is unset.
		if (first == null || second == null)
		{
			throw new IllegalStateException(
				StringDecoder.decode(new byte[]{}));
		}
		disposable = Observable2.combine(first, second, new BiFunction<X, Y, Z>() {
			@Nullable
			@Override
			public Z apply(X x, Y y) {
				// The combiner field is read each time values are combined, so a later setCombiner
				// still takes effect. With no combiner set, the combined value is null.
				if (combiner == null) return null;
				try {
					return combiner.combine(x, y);
				} catch (Notification notification) {
					throw notification;
				} catch (Throwable throwable) {
					throw Notification.of(throwable);
				}
			}
		})
		.subscribeOn(Schedulers.background())
		.observeOn(MainScheduler.instance())
		.subscribe(new ValueConsumer<Z>() {
			@Override
			public void accept(Z z) {
				if (callback != null) {
					callback.onSuccess(z);
				}
			}
		}, new ValueConsumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) {
				onError(throwable);
			}

			public void onError(Throwable throwable) {
				if (callback != null) {
					callback.onFailure(RequestError.of(throwable));
				}
			}
		});
		return this;
	}

	@Override
	public void dispose() {
		if (disposable != null) disposable.dispose();
	}

	@Override
	public boolean isDisposed() {
		// Before subscribe has ever run there is no subscription, so this reports disposed.
		return disposable == null || disposable.isDisposed();
	}
}
