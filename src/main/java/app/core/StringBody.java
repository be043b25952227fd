/*
 * HTTP body part holding text that is encoded to bytes lazily in the current charset. The
 * constructor rejects null text and text containing a NUL character. The encoded bytes are cached
 * and shared by writeTo and getContentLength, and changing the charset drops the cache so the next
 * use encodes again.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.util.EncodingUtils;

public class StringBody extends BaseContentBody {

    public static final String DECODED_PRIMARY = ByteStringDecoder.decode(new byte[]{});
    public static final String DEFAULT_CHARSET = "";
    public static final String DECODED_SECONDARY = ByteStringDecoder.decode(new byte[]{});

    @Nullable2
    private String text;
    @Nullable2
    private byte[] cachedBytes;

    public StringBody(String mimeType, @Nullable2 String text, @Nullable2 String charset) {
        super(mimeType, ByteStringDecoder.decode(new byte[]{}),
                charset == null ? ByteStringDecoder.decode(new byte[]{}) : charset, "");
        if (text == null) {
            throw new IllegalArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }
        // indexOf(0) searches for the character with code 0, so any embedded NUL is rejected.
        if (text.indexOf(0) != -1) {
            throw new IllegalArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }
        this.text = text;
    }

    public StringBody(String mimeType, String text) {
        this(mimeType, text, null);
    }

    @Nullable2
    private byte[] getContentBytes() {
        if (this.cachedBytes == null) {
            // Encoded once and reused, so the length reported always matches the bytes written.
            this.cachedBytes = EncodingUtils.getBytes(this.text, getCharset());
        }
        return this.cachedBytes;
    }

    @Override
    protected void writeTo(@NonNull2 OutputStream out) throws IOException {
        out.write(getContentBytes());
    }

    @Override
    protected long getContentLength() {
        return getContentBytes().length;
    }

    @Override
    public void setCharset(String charset) {
        super.setCharset(charset);
        // The cache is cleared after the new charset is stored, so the next encoding picks up the
        // new charset.
        this.cachedBytes = null;
    }

}
