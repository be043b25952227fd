package app.core;

/**
 * One page of a comic as the reader pages through it: its place in the reading order, and for a page
 * read from an archive its entry's index, size and name. Pages sort by name.
 */
public class ComicPage implements Comparable<ComicPage> {
    public int id;
    public int index;
    public int entryIndex;
    public long size;
    public String name;

    @Override
    public int compareTo(ComicPage other) {
        if (name == null) {
            return other.name == null ? 0 : -1;
        }
        return other.name == null ? 1 : name.compareTo(other.name);
    }
}
