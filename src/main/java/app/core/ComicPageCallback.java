package app.core;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * A page view of the landscape reader: its page, its image, and the notes (remarks) it plays over
 * the image.
 */
public interface ComicPageCallback {
    ComicChapter getData();

    RectF getRect();

    @Nullable
    Bitmap getBitmap();

    /** How far the image is moved down in the view. */
    float getTransY();

    void release();

    /** Fetches the image's notes, once. */
    void loadImage();

    void showImage();

    void showFullImage();

    void startPlayback();

    void stopPlayback();

    void showPrevious();

    void showNext(boolean byUser);

    /** Shows the next page of notes, fetching it when it isn't here. */
    void advanceChapter();
}
