package app.core;

import java.io.UnsupportedEncodingException;

/** A JSON text sent as a request's body, in UTF-8. */
public class JsonBody {

    final byte[] bytes;

    public JsonBody(String json) throws UnsupportedEncodingException {
        this.bytes = (json == null ? "" : json).getBytes("UTF-8");
    }

    /** A body of raw bytes, such as an uploaded file. */
    public JsonBody(byte[] bytes) {
        this.bytes = bytes;
    }
}
