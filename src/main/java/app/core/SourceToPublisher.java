package app.core;

public enum SourceToPublisher implements Function {

    INSTANCE;

    @SuppressWarnings("unchecked")
    public static <T> Function<Flowable3<T>, MaybeOnSubscribe<T>> typedInstance() {
        return (Function<Flowable3<T>, MaybeOnSubscribe<T>>) (Function) INSTANCE;
    }

    @Override
    public Object apply(Object o) {
        return convert((Flowable3) o);
    }

    public MaybeOnSubscribe<Object> convert(Flowable3<Object> source) {
        return new FlowableMap<>(source);
    }
}
