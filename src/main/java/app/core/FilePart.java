/*
 * Checks a file when the part is built, then adds it to an OkHttp multipart builder as a form-data
 * part under its field name, file name and media type.
 */
package app.core;

import java.io.File;
import java.io.FileNotFoundException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** A file as a part of a multipart body, under a field name and a file name. */
public class FilePart extends Part {
    private final String name;
    private final String fileName;
    private final File file;
    @Nullable
    private final MediaType type;

    public FilePart(String name, String fileName, @Nullable File file, @Nullable String contentType, @Nullable String charset)
            throws FileNotFoundException {
        // The file must exist as a readable regular file; otherwise the exception carries its
        // path, or "null" when no file was given.
        if (file == null || !file.isFile() || !file.canRead()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        this.name = name;
        this.fileName = fileName;
        this.file = file;
        // An empty or missing content type falls back to application/octet-stream; a charset
        // becomes a parameter, so "text/plain" with "utf-8" gives "text/plain; charset=utf-8".
        String type = contentType == null || contentType.isEmpty() ? "application/octet-stream" : contentType;
        this.type = MediaType.parse(charset == null ? type : type + "; charset=" + charset);
    }

    @Override
    void addTo(MultipartBody.Builder builder) {
        // The request body reads the file only when the request is written, not here.
        builder.addFormDataPart(name, fileName, RequestBody.create(file, type));
    }
}
