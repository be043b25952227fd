package app.core;

/** An image that a text may name by its code: the address it loads from. */
public class UrlInfo {
    public final String url;

    public UrlInfo(String url) {
        this.url = url;
    }
}
