package app.core;

/** Turns the progress of one answer into the progress of the whole file, for the download's subscriber. */
public class ProgressCallback implements ProgressListener3 {

    private final ProgressWriter.Progress file;
    private final ProgressListener3 subscriber;

    public ProgressCallback(ProgressWriter.Progress file, ProgressListener3 subscriber) {
        this.file = file;
        this.subscriber = subscriber;
    }

    @Override
    public void onProgress(long done, long total, boolean finished) {
        subscriber.onProgress(file.offset + done, file.total, finished);
    }
}
