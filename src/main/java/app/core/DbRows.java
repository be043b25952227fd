package app.core;

/** Rows that DownloadDbHelper writes in batches: a download's row and a downloaded chapter's row. */
public final class DbRows {

    private DbRows() {
    }

    /** A row of the downloads table. */
    public static class DownloadRow {
        public String key;
        public long updateTime;
        public int type;
        public String json;
    }

    /** A row of the downloaded chapters' table. */
    public static class PageRecord {
        public String bookId;
        public String chapterId;
        public int pageIndex;
        public long size;
        public int state;
        public int flag;
        public String json;
        public String extra;
        public long time;
    }
}
