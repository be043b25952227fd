/*
 * Mutable event with two shapes. One constructor fills id, index and total; the other fills only
 * checked. Both write into type.
 */
package com.valtazo.util;

public class ShelfDownloadItemCheckEvent {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public int type;
    public long id;
    public int index;
    public int total;
    public boolean checked;
    public static final  int MODE_SINGLE=1;
    public static final  int MODE_MULTI=2;

    /**
     * The mode argument is stored in type, so MODE_SINGLE shares the value 1 with TYPE_ONE, and
     * MODE_MULTI shares 2 with TYPE_TWO.
     */
    public ShelfDownloadItemCheckEvent(int mode, long id, int index, int total) {
        this.type = mode;
        this.id = id;
        this.index = index;
        this.total = total;
    }
    public ShelfDownloadItemCheckEvent(int type, boolean checked) {
        this.type = type;
        this.checked = checked;
    }
}
