package app.core;

import android.graphics.Bitmap;

import java.io.IOException;

import pl.droidsonroids.gif.GifInfoHandle;

public class GifWrapper {

    private final GifInfoHandle handle;

    public GifWrapper(@NonNull GifSource source) throws IOException {
        this(source, null);
    }

    public GifWrapper(@NonNull GifSource source, @Nullable CharBooleanPair options) throws IOException {
        handle = source.open();
        if (options != null) {
            handle.뒯(options.value, options.flag);
        }
    }

    public String getComment() {
        return handle.㺈();
    }

    public int getCurrentIndex() {
        return handle.䓠();
    }

    public long getAllocationByteCount() {
        return handle.얙();
    }

    public void renderFrame(@Range(from = 0, to = Integer.MAX_VALUE) int index, @NonNull Bitmap frameDest) {
        checkBitmap(frameDest);
        handle.뒯(index, frameDest);
    }

    public void renderFrameInPlace(@Range(from = 0, to = Integer.MAX_VALUE) int index, @NonNull Bitmap frameDest) {
        checkBitmap(frameDest);
        handle.썐(index, frameDest);
    }

    public long getDuration() {
        return handle.솟();
    }

    public int getFrameDuration(@Range(from = 0) int atIndex) {
        return handle.썐(atIndex);
    }

    public int getLoopCount() {
        return handle.쐠();
    }

    /**
     * Returns the width of this image in pixels.
     *
     * @return Width of this image in pixels.
     */
    public int getWidth() {
        return handle.䘈();
    }

    /**
     * Returns the height of this image in pixels.
     *
     * @return height of this image in pixels.
     */
    public int getHeight() {
        return handle.㕥();
    }

    /**
     * Returns number of frames in GIF.
     *
     * @return number of frames in GIF
     */
    public int getNumberOfFrames() {
        return handle.㐶();
    }

    /**
     * Returns {@code true} if GIF is animated, {@code false} if it's static.
     *
     * @return {@code true} if GIF is animated, {@code false} if it's static.
     */
    public boolean isAnimated() {
        return getNumberOfFrames() > 1 && getDuration() > 0;
    }

    public void recycle() {
        handle.뒯();
    }

    private void checkBitmap(Bitmap frameDest) {
        if (frameDest.isRecycled()) {
            throw new IllegalArgumentException("Bitmap is recycled");
        }
        if (frameDest.getWidth() < handle.䘈() || frameDest.getHeight() < handle.㕥()) {
            throw new IllegalArgumentException("Bitmap ia too small, size must be greater than or equal to GIF size");
        }
    }
}
