/*
 * Converts a DownloadBody into its full text and closes the body afterwards.
 */
package app.core;

final class ReaderToStringConverter implements Converter3 {
    @Override
    public Object convert(@NonNull Object value) {
        // Any other value type makes this cast throw ClassCastException.
        DownloadBody body = (DownloadBody) value;

        return readToString(body);
    }

    public String readToString(@NonNull DownloadBody body) {
        try {
            return body.readString();
        } finally {
            // The body is closed even when readString throws.
            body.close();
        }
    }
}
