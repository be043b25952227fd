package com.valtazo.util;

/**
 * What happens in the reader, for the reader and its comment bar: the action (open the comments,
 * reward, buy, an image picked for a comment at path, the image removed, the reading stopped) and,
 * for a picked image, its path.
 */
public class ComicReadEvent {
    public final int action;
    public final String path;

    public ComicReadEvent(int action) {
        this(action, null);
    }

    public ComicReadEvent(int action, String path) {
        this.action = action;
        this.path = path;
    }
}
