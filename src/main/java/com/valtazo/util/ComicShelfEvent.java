package com.valtazo.util;

/**
 * Tells the shelf screens what changed: the type says what, data carries the item, list or values.
 */
public class ComicShelfEvent {
    public int type;
    public Object data;

    public ComicShelfEvent(int type) {
        this.type = type;
    }

    public ComicShelfEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
