package app.core;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Reads the query of a url: its text after '?', and its name=value pairs.
 */
public final class UrlCodec {

    private UrlCodec() {
    }

    /** The url-decoded value; the text as it is when it can't be decoded. */
    public static String decodeValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    /** The text after the first '?', or "" when there is none. */
    public static String extractQuery(String url) {
        if (url == null) {
            return "";
        }
        int i = url.indexOf('?');
        return i < 0 ? "" : url.substring(i + 1);
    }

    /** The name=value pairs of a query; a name without '=' gets "". */
    public static HashMap<String, String> parseParams(String query) {
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(query)) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(pair, "");
            } else {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    /** The name=value pairs of a url's query. */
    public static HashMap<String, String> parseQuery(String url) {
        return parseParams(extractQuery(url));
    }
}
