/*
 * Holds one post's data in public mutable fields with no behaviour; imgList holds its media
 * sources and time is kept as a long.
 */
package app.core;

public class PostDetail {

    public long tid;
    public long userId;
    public String nickname;
    public String avatar;
    public String videoUrl;
    public String title;
    public String summary;
    public MediaSource[] imgList;
    public long time;

    public int tcCount;
    public int trCount;
    public int recommended;
    public int isComicAuthor;
    public int voteFlag;
    public int verify;

}
