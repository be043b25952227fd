package com.valtazo.util;

import java.util.List;

/** The answer to buying several chapters of a comic at once: code 0 when they were bought. */
public class BatchBuyEvent {
    public String comicId;
    public int code;
    public int count;
    public List<String> sectionIds;

    public BatchBuyEvent(String comicId, int code, int count, List<String> sectionIds) {
        this.comicId = comicId;
        this.code = code;
        this.count = count;
        this.sectionIds = sectionIds;
    }
}
