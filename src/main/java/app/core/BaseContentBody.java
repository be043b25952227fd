package app.core;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A part of a multipart request body: its mime type, transfer encoding, charset and file name,
 * and the bytes a subclass writes.
 */
public abstract class BaseContentBody {

    private final String mimeType;
    private final String transferEncoding;
    private final String filename;
    private String charset;

    protected BaseContentBody(String mimeType, String transferEncoding, String charset, String filename) {
        this.mimeType = mimeType;
        this.transferEncoding = transferEncoding;
        this.charset = charset;
        this.filename = filename;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    protected abstract void writeTo(OutputStream out) throws IOException;

    protected abstract long getContentLength();
}
