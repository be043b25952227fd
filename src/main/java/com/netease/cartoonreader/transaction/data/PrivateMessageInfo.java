/*
 * Private message: ids, sender and receiver names and avatars, type, content, time, choose,
 * feedback, robot and image flags.
 */
package com.netease.cartoonreader.transaction.data;

public class PrivateMessageInfo {
    public long id;
    public long fromUid;
    public String fromNickname;
    public String fromAvatar;
    public long toUid;
    public String toNickname;
    public String toAvatar;
    public int type; //0 系统消息 1活动通知 2 系统申请通知
    public String content;
    public long time;
    public int choose;
    public int feedback;
    public int robot;
    public int imgFlag; //图片标志
}
