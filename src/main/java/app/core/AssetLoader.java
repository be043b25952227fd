/*
 * Static string helpers that trim and split link strings, plus an asset reader that turns a text
 * file from the app's assets into one string for a WebView. loadAsset calls readAssetFile and
 * passes the joined text, after a decoded prefix, to WebView.loadUrl. The other helpers are
 * independent and keep no state. The constants are computed once, when the class initialises.
 */
package app.core;

import android.content.Context;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetLoader {
    static final String CONSTANT_9 = ByteStringDecoder.decode(new byte[] {});
	static final String UNDERSCORE = "_";
    static final String CONSTANT_8 = ByteStringDecoder.decode(new byte[] {});
    static final String SLASH = "/";
    static final String CONSTANT_7 = ByteStringDecoder.decode(new byte[] {});
    static final String CONSTANT_6 = ByteStringDecoder.decode(new byte[] {});
    static final String CONSTANT_5 = ByteStringDecoder.decode(new byte[] {});
    static final String EMPTY = "";
    static final String CONSTANT_4 = ByteStringDecoder.decode(new byte[] {});
    static final String CONSTANT_3 = ByteStringDecoder.decode(new byte[] {});
    static final String CONSTANT_2 = ByteStringDecoder.decode(new byte[] {});
    static final String CONSTANT_1 = ByteStringDecoder.decode(new byte[] {});

    /**
     * Runs two passes in order. replace first removes every literal occurrence of one decoded
     * string. replaceAll then treats a second decoded string as a regular expression and deletes
     * each match. A null href throws NullPointerException.
     */
    public static String stripMarkers(String href) {
        return href.replace(ByteStringDecoder.decode(new byte[] {}), EMPTY).replaceAll(ByteStringDecoder.decode(new byte[] {}), EMPTY);
    }

    /**
     * When href begins with a decoded prefix, replace deletes every occurrence of that prefix, not
     * only the leading one, and returns the rest. Otherwise another decoded string is removed, the
     * text is split on slash, and every segment after the first is joined with no separator. For
     * text without that string, "a/b/c" gives "bc". split drops trailing empty segments, so "a/"
     * yields one segment and the method returns null.
     */
    public static String extractPath(String href) {
        if (href.startsWith(ByteStringDecoder.decode(new byte[] {}))) {
            return href.replace(ByteStringDecoder.decode(new byte[] {}), EMPTY);
        }
        String[] segments = href.replace(ByteStringDecoder.decode(new byte[] {}), EMPTY).split(SLASH);
        if (segments.length < 2) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < segments.length; i++) {
            sb.append(segments[i]);
        }

        return sb.toString();
    }

    /**
     * Returns the text before the first slash, after a decoded string is removed. split returns an
     * empty array when the text is only slashes, so "//" gives null. An empty string gives one
     * empty segment and returns "".
     */
    public static String firstSegment(String url) {
        String[] segments = url.replace(ByteStringDecoder.decode(new byte[] {}), EMPTY).split(SLASH);
        if (segments.length >= 1) {
            return segments[0];
        }
        return null;
    }


    public static void loadAsset(WebView webView) {
        // Reads a named asset and loads a decoded prefix followed by the file's text, so the
        // content is carried inside the URL string itself.
        String content = readAssetFile(webView.getContext(), ByteStringDecoder.decode(new byte[] {}));
        webView.loadUrl(ByteStringDecoder.decode(new byte[] {}) + content);
    }

    /**
     * Reads the asset line by line and joins the lines with no separators, since readLine strips
     * line endings. A line is skipped when it wholly matches a decoded regular expression, because
     * String.matches needs a full match. On any exception the stack trace is printed and null is
     * returned. The finally block closes the stream again, and any IOException from that second
     * close is ignored.
     */
    public static String readAssetFile(@NonNull Context context, @NonNull String fileName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder contentStringBuilder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                if (!line.matches(ByteStringDecoder.decode(new byte[] {}))) {
                    contentStringBuilder.append(line);
                }
            }
            reader.close();
            is.close();
            return contentStringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }
}
