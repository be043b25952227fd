package app.core;

/**
 * What a local picture is loaded for: a list cell, a thumbnail, a selection or the full view.
 */
public enum ImageLoadType {
    LOCAL, THUMBNAIL, THUMB, SELECT, FULL
}
