package app.core;

/**
 * One row of a sectioned comic list (a tag's or a day's updates): type 1 is a section's header
 * (its title, count of updated comics and description), type 2 a comic of the section.
 */
public class ComicItem {
    public int type;
    public String title;
    public int updateCount;
    public String desc;
    public DownloadItem book;
}
