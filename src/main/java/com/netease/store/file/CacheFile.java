package com.netease.store.file;

import java.io.File;

/**
 * A file of the app's cache.
 */
public class CacheFile extends File {
    public CacheFile(String path) {
        super(path);
    }
}
