package com.valtazo.util;

/** A finished chapter archive of the given size, for the comic id; 0 and no id when the account changed. */
public class ZipSizeEvent {
    public final long size;
    public final Object id;
    public final Object chapterId;

    public ZipSizeEvent(long size, Object id) {
        this(size, id, null);
    }

    public ZipSizeEvent(long size, Object id, Object chapterId) {
        this.size = size;
        this.id = id;
        this.chapterId = chapterId;
    }
}
