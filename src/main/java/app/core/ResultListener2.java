package app.core;

/** Hears a result that comes back later: its code (0 when done) and what came with it. */
public interface ResultListener2<T> {
    void onResult(int retCode, T result);
}
