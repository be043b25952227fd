/*
 * Defines a loader that turns a source Uri and an int bitmap type into a LoadResult, which holds
 * either an open InputStream or a Bitmap. Loading may throw IOException, including LoadException,
 * which carries a retry flag and a status code. The interface also declares a reset call.
 */
package app.core;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface BitmapLoader {

    LoadResult load(Uri source, int bitmapType) throws IOException;

    void reset();

    /**
     * Each constructor fills exactly one of stream or bitmap and leaves the other null. A length
     * of -1 means the length is unknown, and the Bitmap-based constructors always store -1.
     */
    class LoadResult {
        final InputStream stream;
        final Bitmap bitmap;
        final boolean mutable;
        final long length;

        @Deprecated
        public LoadResult(Bitmap bitmap, boolean mutable) {
            if (bitmap == null) {
                throw new IllegalArgumentException("Bitmap may not be null.");
            }
            this.stream = null;
            this.bitmap = bitmap;
            this.mutable = mutable;
            this.length = -1L;
        }

        @Deprecated
        public LoadResult(InputStream stream, boolean mutable) {
            this(stream, mutable, -1L);
        }

        /**
         * The length argument is dropped because this delegates to the two-argument Bitmap
         * constructor, so getLength returns -1 even if, for example, 2048 was passed.
         */
        @Deprecated
        public LoadResult(Bitmap bitmap, boolean mutable, long length) {
            this(bitmap, mutable);
        }

        /**
         * Length is stored as given, and no range check is made.
         */
        public LoadResult(InputStream stream, boolean mutable, long length) {
            if (stream == null) {
                throw new IllegalArgumentException("Stream may not be null.");
            }
            this.stream = stream;
            this.bitmap = null;
            this.mutable = mutable;
            this.length = length;
        }

        public InputStream getStream() {
            return stream;
        }

        @Deprecated
        public Bitmap getBitmap() {
            return bitmap;
        }

        public long getLength() {
            return length;
        }
    }

    class LoadException extends IOException {
        final boolean retryable;
        final int statusCode;

        public LoadException(String message, int retryable, int statusCode) {
            super(message);
            // The int flag becomes a boolean through LoadPolicy.test, and statusCode is kept
            // unchanged.
            this.retryable = LoadPolicy.test(retryable);
            this.statusCode = statusCode;
        }
    }
}
