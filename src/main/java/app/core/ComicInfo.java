/*
 * Plain data holder whose public fields describing one comic are set and read directly.
 */
package app.core;

public class ComicInfo {
    public String brief;
    public String cover;
    public long hit;
    public String id;
    public String comicId;
    public long subCount;
    public String[] subjects;
    public String title;
}
