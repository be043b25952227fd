package app.core;

public interface OperatorFunction {

    @NonNull
    CompletableObserver apply(@NonNull CompletableObserver observerUp);

}
