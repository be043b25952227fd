package app.core;

import java.util.regex.Pattern;

public final class UrlKey extends CacheKey {
    private static final Pattern EMPTY_PATTERN = Pattern.compile("");
    private final String prefix;
    private final String url;

    public UrlKey(String url, String prefix) {
        super(FieldType.URI);
        this.url = normalizeUrl(url);
        this.prefix = prefix;
    }

    private static String normalizeUrl(String url) {
        url = url.trim();
        int idx = url.indexOf(':');
        return (idx < 0 || isValidHost(url, idx)) ? "http://" + url : url;
    }

    /**
     * The checked span runs from just after the first colon up to the next slash, or to the end of
     * the string.
     */
    private static boolean isValidHost(String url, int idx) {
        int end = url.indexOf('/', idx + 1);
        if (end < 0) {
            end = url.length();
        }
        return UrlUtils.checkHost(url, idx + 1, end - (idx + 1));
    }

    public String getUrl() {
        return this.url;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public boolean isValid() {
        return EMPTY_PATTERN.matcher(this.url).find();
    }

    /**
     * The prefix is appended before the URL, so keys differ whenever either part differs in that
     * order. The capacity of 30 is only an initial size.
     */
    @Override
    public String buildKey() {
        StringBuilder sb = new StringBuilder(30);
        appendTo(this.prefix, sb);
        appendTo(this.url, sb);
        return sb.toString();
    }
}
