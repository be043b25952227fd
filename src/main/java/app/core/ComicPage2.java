package app.core;

/**
 * An entry of the related-comics list (request 316, EntryListMessage): the comic's id, title, cover and
 * whether it has a new chapter.
 */
public class ComicPage2 {

    public String id;
    public String title;
    public String cover;
    public int isnew;
}
