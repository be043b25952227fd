/*
 * Holds a mutable int type. The no-argument constructor leaves it at 0, which equals TYPE_FIRST.
 */
package com.valtazo.util;

public class CategoryTypeEvent {
    public static final int TYPE_FIRST = 0;
    public static final int TYPE_SECOND = 1;

    public CategoryTypeEvent() {
    }

    public CategoryTypeEvent(int type) {
        this.type = type;
    }

    public int type;
}
