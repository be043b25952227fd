/*
 * Mutable event pairing an isAll flag with a tid string.
 */
package com.valtazo.util;

public class TaskListDelEvent {
    public boolean isAll;
    public String tid;

    public TaskListDelEvent(boolean isAll, String tid) {
        this.isAll = isAll;
        this.tid = tid;
    }
}
