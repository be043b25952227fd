/*
 * Plain mutable holder with no constructor; every field starts at its default value.
 */
package com.valtazo.util;

import app.core.Nullable;

public class FileLocalProgressEvent {
    public String name;
    public int progress;
    @Nullable
    public String path;
    public boolean finished;
    public int total;
}
