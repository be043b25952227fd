package com.valtazo.util;

/**
 * A setting changed: type tells which (0 quality, 1 login, 2 read mode, 3 cache size, 4 download
 * location, 5 chosen quality), value carries the new value where there is one.
 */
public class ComicSettingEvent {
    public final Object value;
    public final int type;

    public ComicSettingEvent(Object value, int type) {
        this.value = value;
        this.type = type;
    }
}
