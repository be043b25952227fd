package app.core;

/**
 * A comic as a search suggestion lists it; two suggestions of the same comic id are one.
 */
public class ComicSummary {
    public String id;
    public String name;
    public String cover;
    public String author;
    public long hit;
    public String latest;
    public int integrity;
    public int totalSection;
    public boolean vip;

    @Override
    public boolean equals(Object o) {
        return o instanceof ComicSummary && id != null && id.equals(((ComicSummary) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
