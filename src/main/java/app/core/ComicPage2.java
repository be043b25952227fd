package app.core;

/** A related comic as the reader's end page lists it: a RelatedComic under the reader's name. */
public class ComicPage2 extends RelatedComic {
}
