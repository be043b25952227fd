package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A book list as the server gives it: its cover and description, its comics a page at a time with
 * the next page's cursor, and the comics shown under the list once it has no next page.
 */
public class BookDetail {
    private String cursor;
    private String description;
    private String coverUrl;
    private final List<DownloadItem> items;
    private final List<DownloadItem> footerBooks;

    public BookDetail() {
        this(null, null, null, new ArrayList<>(), new ArrayList<>());
    }

    public BookDetail(String cursor, String description, String coverUrl, List<DownloadItem> items, List<DownloadItem> footerBooks) {
        this.cursor = cursor;
        this.description = description;
        this.coverUrl = coverUrl;
        this.items = items;
        this.footerBooks = footerBooks;
    }

    public String getCursor() {
        return cursor;
    }

    public String getDescription() {
        return description;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public List<DownloadItem> getItems() {
        return items;
    }

    public List<DownloadItem> getFooterBooks() {
        return footerBooks;
    }
}
