package app.core;

/**
 * An entry of the related-comics list (request 316, EntryListMessage, and the reader's end page):
 * the comic's id, title, cover and whether it has a new chapter; a RelatedComic under the reader's name.
 */
public class ComicPage2 extends RelatedComic {
}
