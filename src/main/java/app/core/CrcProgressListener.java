package app.core;

/**
 * Hears how far a checksum has read and may cancel it; a cancelled run ends in state and result.
 */
public interface CrcProgressListener {

    void onProgress(long bytesRead);

    boolean isCancelled();

    void setState(int state);

    void setResult(int result);
}
