package app.core;

/**
 * One skin (theme) file to download: its key (the theme's id), where it comes from, and the theme's
 * number as the server counts its downloads.
 */
public class DownloadRequest {

    public final String key;
    public String url;
    public int id;

    public DownloadRequest(String key) {
        this.key = key;
    }
}
