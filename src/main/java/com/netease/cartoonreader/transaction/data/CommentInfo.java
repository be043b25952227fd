package com.netease.cartoonreader.transaction.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.ad.document.AdItem;

import java.util.ArrayList;

/**
 * One comment. list holds nested replies of the same type.
 */
public class CommentInfo {
    // cid表示评论id
	public String cid;
    //rid章节id
    public String rid;
	public String bookId;

    //userType用户级别0普通评论员1θ普通漫画家2资深漫画家3初级畅销榜作者4资深畅销榜作者
	public int userType;
	//userId用户id
	public int userId;
	//level为用户等级
	public String level;
	//toLevel为用户等级
	public String toLevel;
	//time评论时间
	public long time;
	//praiseCount赞数量
	public int praiseCount;
	//praiseState赞状态
	public int praiseState;
	//comment为评论内容
	public String comment;
	//nickname用户昵称
	public String nickname;
	//avatar用户头像URL
	public String avatar;
	// verify 为1 是认证用户
	public int verify;
	// fansRank 是否是粉丝
	public int fansRank;
	// authorType 是否是作者标识 0，普通 1，漫画作者 2，漫画家 3，资深漫画家 4，初级畅销榜作者 5，资深畅销榜作者
	public int authorType;
	public int yearVip; //0:不是年费 1:是年费
	// authorFlag 是否是作者标识 0，普通 1，漫画作者 2 非漫画作者 3 非畅销榜作者 4 畅销榜作者
	public int authorFlag;
	public int toYearVip; //0:不是年费 被回复者
	public int toAuthorType; // 被回复者作者标识

	//顶层评论下回复数
	public int reCount;

	//评论@转换跳转
	public String reUrl;

	public ArrayList<CommentInfo> list;
	public String toNickname;
	public boolean isInHot;

    // 官方@标识  0:不是 1:是
    public int isComicAuthor;
    public PostImageInfo img;

    // 评论类型  1 章节评论 3 作品留言
    public String commentType;
    @Nullable
    public AdItem adItem;

	/**
	 * The single string is stored as commentType, not as the comment text.
	 */
	public CommentInfo(String comment) {
		commentType = comment;
	}

    /**
     * Builds a comment from text and book id only. cid stays null until set.
     */
    public CommentInfo(@NonNull String content, @NonNull String bookId) {
		this.bookId = bookId;
		this.comment = content;
	}


    /**
     * Equality and hashCode use cid only, so any two comments with a null cid are equal.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CommentInfo that = (CommentInfo) o;

        return cid != null ? cid.equals(that.cid) : that.cid == null;

    }

    @Override
    public int hashCode() {
        return cid != null ? cid.hashCode() : 0;
    }


	/**
	 * Builds a JSON string from img with width and height as quoted strings, e.g.
	 * {"url":"a.png","width":"100","height":"50"}. Returns an empty string when img is null.
	 */
	@NonNull
	public String getImgInfo(){
		if(img != null){
			return "{\"url\":\"" + img.url + "\"," 
					+ "\"width\":\"" + img.width + "\"," 
					+ "\"height\":\"" + img.height + "\"}";
		}
		return "";
	}
}
