package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages the reader stayed on long enough to count as read. flush sends them to the server as
 * read records (the request of type 397) and starts a new list.
 */
public final class ReadStatistics {

    private static final ReadStatistics INSTANCE = new ReadStatistics();

    private final List<ReadRecord.ReadItem> items = new ArrayList<>();

    private ReadStatistics() {
    }

    public static ReadStatistics getInstance() {
        return INSTANCE;
    }

    /** Notes the page as read: its comic, chapter, place in the chapter and image. */
    public synchronized void recordChapter(ComicChapter page) {
        if (page == null) {
            return;
        }
        ReadRecord.ReadItem item = new ReadRecord.ReadItem();
        item.key = page.getComicId();
        item.name = page.getChapterId();
        item.type = page.getIndex();
        item.url = page.getImageUrl();
        items.add(item);
    }

    public synchronized void flush() {
        if (items.isEmpty()) {
            return;
        }
        new ReadItemListRequest(new ArrayList<>(items)).run();
        items.clear();
    }
}
