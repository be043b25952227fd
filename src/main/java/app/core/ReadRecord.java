package app.core;

/** Where a reader is in a comic, as the shelf keeps it and sends it to the server. */
public class ReadRecord {

    /** One comic's read position: the comic, the chapter, where in it and the page. */
    public static class ReadItem {
        public String key;
        public String name;
        public String path;
        public int type;
        public String url;
    }
}
