/*
 * Event with a fixed type and a mutable untyped remark; the type is stored without checking it
 * against TYPE_FIRST or TYPE_SECOND.
 */
package com.valtazo.util;

public class RemarkEvent {
    public static final  int TYPE_FIRST=0;
    public static final  int TYPE_SECOND=1;
    public final int type;
    public Object remark;
    public RemarkEvent(int type, Object remark) {
        this.type = type;
        this.remark = remark;
    }
}
