/*
 * Plain mutable data holder for one shelf entry; all fields are public and it has no logic.
 */
package app.core;

public class ShelfItemState {
    public PushItems comicInfo;
    public PlayerInfo playerInfo;
    public ReadStatus readStatus;
    public String chapterName;
    public ChapterInfo2 chapterInfo;
    public String title;

    public String 	comicId;

    public boolean selected;
}
