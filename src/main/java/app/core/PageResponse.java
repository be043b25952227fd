package app.core;

import java.util.List;

/** One page of a comic list: its comics and the cursor of the next page, empty on the last. */
public class PageResponse {
    public String next;
    public List<DownloadItem> list;
}
