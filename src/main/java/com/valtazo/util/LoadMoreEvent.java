package com.valtazo.util;

/**
 * Asks the list of the given type to load its next page; loadType is the same type under the name
 * one reader uses.
 */
public class LoadMoreEvent {

    public final int type;

    public final int loadType;

    public LoadMoreEvent(int type) {
        this.type = type;
        this.loadType = type;
    }
}
