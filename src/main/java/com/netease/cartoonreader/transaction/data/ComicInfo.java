/*
 * Flat holder of the fields known for a comic work: identity, reading progress, covers and links,
 * type codes, pricing and discounts, fan and ranking figures, author links and feature switches.
 * All fields are public and mutable with no logic, so any holder of an instance can change them.
 * Unset ints and longs read as 0 and references as null. Several int codes are explained only by
 * the comments beside them.
 */
package com.netease.cartoonreader.transaction.data;

public class ComicInfo {
	public String id;
	public String title;
	public String text;
	public String secId;
	/**
	 * page is a primitive int, so a missing page reads as 0, not null.
	 */
	public int page;
	public String progress;
	public long historyTime;
	public int action;
	public String url;
	public String actionUrl;
	public String pkgName;
	public String recCover;
	public String recLatest;
	public String cover;
	public String brief;
	/**
	 * 副标题
	 */
	public String intro;
	/**
	 * type = 0，图漫
	 * type = 1，文漫
	 * type = 2, 其他
	 * type = 6, VIP作品 ,ctype 1 图漫 , 2 文漫
	 * type = 3/4/5,长作品
	 * type = 10, 音频专辑无续集
	 * type = 11, 音频专辑有续集
	 * type = 12, PGC音频专辑无续集
	 * type = 13, PGC音频专辑有续集
	 * type = 14, 长文
	 * type = 15, 短作品
	 * type = 16, PGC音频专辑
	 */
	public int type;
	public int stype;
	public int vip;
	public String latest;
	/**
	 * tag and subjects are string arrays and stay null when absent.
	 */
	public String[] tag;
	public String category;
	public String[] subjects;
	public String sTag;
	public float discount;
	public long update;
    // unixtimestamp
    public long payUpdate;
	public long latestPublishTime;
	public long click;
    // objectId
    public long firstFansUserId;
    public String firstFans;
	/**
	 * fans and topFans are separate arrays of different element types; either may be null.
	 */
	public FanInfo[] fans;
	public TopFan[] topFans;
	public long hit;
	public long yuepiaoCount;
    public int order;
	public int totalSection;
	public int integrity;
	public String latestLong;
	/**
	 * labels here is an array of LabelInfo objects, unlike the int arrays used by AsswordInfo and
	 * CategoryInfo.
	 */
	public LabelInfo[] labels;
	public int cgCount;
//	根据是否有VIP标识判断去开通会员还是去购买。1：可购买；0：不可购买
	public int payment;
//	付费漫画，0:原价（或限免）, 1:已购， 2:待购
	public int discountType;
//	打折期数目标漫币数，数量
	public int discountLimit;
	public String notice;
	public int price;
	public int baoyue;
    public int adFlag;
    public int vipOnly;
	public float batchDiscount;
	public int batchDiscountNum;
	//是否开启自动购买功能
	public int autoPurchase;
	//漫画动画作者
	public String authorizer;
	public String authorizerUrl;
	//	分割线
	public int splitLine;

	/**
	 * totalFansValue is a long, while fansValue and fansRank are ints.
	 */
	public long totalFansValue;
	public int fansRank;
	public int fansValue;
	public int finishRead;
	public String keyWords;
	//0:竖向，1:横向, 2:文漫类型
	public int style;
	public String color;
	public String format;
	public String appUrl;
	public int hongbao;
	public String introduction;
	public String brandImage;
	// 作品首次付费时是否有折扣
	public int nprice;
	public int presentType;
    public int commentCount;
    public long remarkCount;
    public int savePicEnable;
    public int remarkEnable;
	public String author;
	public String authorUrl;
	public int magnifier;
	public int unlockVip;
	public int nation;
}
