package app.core;

/**
 * A request source that reports its progress to listeners.
 */
public interface ListenableSource {

    void addListener(ProgressListener3 listener);
}
