/*
 * A FlowableSubscriber that also offers a boolean test on each value.
 */
package app.core;

import io.reactivex.FlowableSubscriber;

public interface FilterPredicate<T> extends FlowableSubscriber<T> {

    boolean test(T value);
}
