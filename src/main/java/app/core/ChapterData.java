package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes (remarks) placed on one comic image, as the server hands them out page by page: the
 * notes of each page that has come in, and the address of the page after it (empty after the last).
 */
public class ChapterData {
    private final String imageId;
    private final List<List<Page>> pages = new ArrayList<>();
    private final List<String> nextUrls = new ArrayList<>();

    public ChapterData(String imageId, int count, String nextUrl, List<Page> firstPage) {
        this.imageId = imageId;
        setList(0, firstPage);
        setNext(0, nextUrl);
    }

    public String getImageId() {
        return imageId;
    }

    /** The notes of page index, or null while that page hasn't come in. */
    @Nullable
    public List<Page> getPages(int index) {
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    /** The address of the page after page index; empty when there is none. */
    public String getPageUrl(int index) {
        return index >= 0 && index < nextUrls.size() && nextUrls.get(index) != null ? nextUrls.get(index) : "";
    }

    /** The pages that have come in. */
    public int getPageCount() {
        return pages.size();
    }

    public void setList(int index, List<Page> list) {
        while (pages.size() <= index) {
            pages.add(null);
        }
        pages.set(index, list != null ? list : new ArrayList<Page>());
    }

    public void setNext(int index, String url) {
        while (nextUrls.size() <= index) {
            nextUrls.add(null);
        }
        nextUrls.set(index, url);
    }
}
