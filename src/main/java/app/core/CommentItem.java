/*
 * Plain mutable holder for one comment record: ids, text, type, time and the author's profile
 * flags. A matching set of to-prefixed fields covers a second party. It has no behaviour.
 */
package app.core;

public class CommentItem {
    public String avatar;
    public long cid;
    public String comment;
    public int commentType;
    public int isAuthor;
    public int isComicAuthor;
    public long jid;
    public String level;
    public String nickname;
    public long time;
    public long toCid;
    public int toIsAuthor;
    public int toIsComicAuthor;
    public String toLevel;
    public String toNickname;
    public String toUserId;
    public int toYearVip;
    public String userId;
    public int yearVip;
}
