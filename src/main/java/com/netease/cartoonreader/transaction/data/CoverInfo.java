/*
 * Cover entry with image, id, title texts, action, link fields and an optional video URL.
 */
package com.netease.cartoonreader.transaction.data;

public class CoverInfo {
	public String cover;

	public String id;
	public String title;
	public String text;
	public int action;
	public String url;
	public String actionUrl;
	public int stype;
    public String videoUrl;
    //  videoUrl中参数
    public int duration;
    //  0 为不屏蔽，1为屏蔽
    public int adFlag;
}
