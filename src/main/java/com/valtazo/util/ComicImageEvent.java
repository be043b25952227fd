/*
 * Mutable event with a type, a path and untyped data; the type is stored without checking it
 * against the two constants.
 */
package com.valtazo.util;

public class ComicImageEvent {
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;

    public int type;
    public String path;
    public Object data;

    public ComicImageEvent(int type, String path, Object data) {
        this.type = type;
        this.path = path;
        this.data = data;
    }
}
