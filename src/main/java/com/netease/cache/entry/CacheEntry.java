package com.netease.cache.entry;

import java.io.File;

/** A downloaded file kept in the image loader's disk cache. */
public class CacheEntry {
    public final File file;

    public CacheEntry(File file) {
        this.file = file;
    }
}
