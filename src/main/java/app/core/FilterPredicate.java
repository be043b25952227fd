package app.core;

public interface FilterPredicate<T> extends FlowableSubscriber<T> {

    boolean test(T value);
}
