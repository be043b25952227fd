/*
 * Plain public-field record of one fan user's profile and rank.
 */
package app.core;

public class FanUser {
    public long userId;
    public String nickname;
    public String avatar;
    public int fansRank;
    public int fansType;
    public String level;
}
