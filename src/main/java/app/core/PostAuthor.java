/*
 * A plain data holder for a post and its author: identity and badge flags, post time and floor, a
 * jump URL, two counts, a level, paragraph contents, and optional comments per paragraph.
 */
package app.core;

import com.netease.cartoonreader.transaction.data.TopicMeta;

public class PostAuthor {

    public long jid;

    public String avatar;               //头像链接

    public String nickname;             //昵称

    public String userId;               //帖子作者Id

    public int yearVip;

    public long time;                   //发帖时间

    //楼层
    public int floor;

    public int verify;

    public int isAuthor;

    public int isComicAuthor;

    public int recommended;

    //跳转Url
    @Nullable2
    public String reUrl;

    public int jrCount;

    public int jcCount;

    //等级
    public String level;

    //段落内容
    public TopicMeta[] contents;

    //段落评论
    @Nullable2
    public CommentItem[] comments;

}
