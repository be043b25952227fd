package com.valtazo.util;

import app.core.ImageLoadType;

/**
 * A local picture was selected or unselected: its path, its place in the list and where it was chosen.
 */
public class LocalPicSelectEvent {

    public final String path;

    public final boolean selected;

    public final int index;

    public final ImageLoadType type;

    public LocalPicSelectEvent(String path, boolean selected, int index, ImageLoadType type) {
        this.path = path;
        this.selected = selected;
        this.index = index;
        this.type = type;
    }
}
