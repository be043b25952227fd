/*
 * Holds a page's images and notes, both starting empty, plus a header builder.
 */
package app.core;

import java.util.ArrayList;

public class PageData {
    @NonNull public ArrayList<PageImage> images = new ArrayList<>();
    @NonNull public ArrayList<PageNote> notes = new ArrayList<>();
    public StreamLoaderBuilder header;
}
