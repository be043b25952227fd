package app.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The reader's notes (remarks) on comic images while a chapter is read: the pages of notes of each
 * image and the count of notes of each image, by chapter and image id.
 */
public class ComicDataManager {
    private static final ComicDataManager INSTANCE = new ComicDataManager();

    private final Map<String, ChapterData> notes = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private boolean manualMode;

    public static ComicDataManager getInstance() {
        return INSTANCE;
    }

    private static String key(String chapterId, String imageId) {
        return chapterId + "/" + imageId;
    }

    /** Keeps the first page of notes of an image of the chapter. */
    public synchronized void put(String chapterId, ChapterData data) {
        notes.put(key(chapterId, data.getImageId()), data);
    }

    /** Keeps the counts of notes of the chapter's images. */
    public synchronized void put(String chapterId, List<UserEntry> entries) {
        if (entries == null) {
            return;
        }
        for (UserEntry entry : entries) {
            counts.put(key(chapterId, entry.id), entry.count);
        }
    }

    @Nullable
    public synchronized ChapterData getChapterData(String chapterId, String imageId) {
        return notes.get(key(chapterId, imageId));
    }

    public synchronized int getRemarkCount(String chapterId, String imageId) {
        Integer count = counts.get(key(chapterId, imageId));
        return count != null ? count : 0;
    }

    public synchronized int increaseRemarkCount(String chapterId, String imageId) {
        int count = getRemarkCount(chapterId, imageId) + 1;
        counts.put(key(chapterId, imageId), count);
        return count;
    }

    /** A note the reader just placed joins the image's first page of notes, if that is here. */
    public synchronized void addRemark(String chapterId, String imageId, Page remark) {
        ChapterData data = notes.get(key(chapterId, imageId));
        if (data != null && data.getPages(0) != null) {
            data.getPages(0).add(remark);
        }
    }

    /** True when the notes wait for the reader to step through them instead of playing on. */
    public boolean isManualMode() {
        return manualMode;
    }

    public synchronized void release() {
        notes.clear();
        counts.clear();
    }
}
