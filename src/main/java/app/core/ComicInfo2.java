/*
 * Holds the details of one comic as public, mutable fields with no methods, constructors or
 * checks, so the code that builds an instance sets each field directly and readers get whatever
 * was set. Fields never assigned keep Java defaults: null for strings and arrays, 0 for the
 * numeric fields.
 */
package app.core;

import com.netease.cartoonreader.transaction.data.FanInfo;
import com.netease.cartoonreader.transaction.data.LabelInfo;
import com.netease.cartoonreader.transaction.data.TopFan;

/**
 * 一个漫画的信息
 */
public class ComicInfo2 {
    public String id;
    public String secId;// section id
    public String title;
    public String text;
    public String cover;
    public String intro;
    public String introduction;
    public String keyWords;
    public int page;
    public String brief;
    public String author;
    public String authorizer;
    public long update;
    public String latest;
    public String recLatest;
    public String progress;
    public String latestLong;
    public String url;

    public int order;
    public String notice;
    public long hit;
    public String recCover;
    public int commentCount;
    public String color;
    public String category;
    /**
     * Null until assigned, so code that iterates the labels must allow for a missing array.
     */
    public LabelInfo[] labels;

    public long click;

    public long remarkCount;
    // 是否开启评论功能
    public int remarkEnable;

    // 字符串的tag
    public String sTag;

    public int nation;
    public int cgCount;
    // 所有的tag
    public String[] tag;

    public String[] subjects;

    public int payment;
    public int action;
    public int integrity;
    public int finishRead;

    public int price;
    public int nprice;
    /**
     * discount and batchDiscount are floats while price and nprice are ints; this class does no
     * conversion between them.
     */
    public float discount;
    public float batchDiscount;
    public int discountLimit;
    public int discountType;
    public String brandImage;
    public int batchDiscountNum;

    public String authorizerUrl;
    public String authorUrl;

    public String pkgName;
    public String appUrl;

    public String actionUrl;

    public int style;
    public int stype;
    public int magnifier;
    public int splitLine;
    public int savePicEnable;

    public int autoPurchase;
    public String format;

    public long latestPublishTime;
    public long payUpdate;
    public int hongbao;
    public int vip;  // 是否是VIP漫画
    public int unlockVip;
    public int baoyue;
    public int vipOnly;

    // 历史记录时间
    public long historyTime;

    public String firstFans;
    public long firstFansUserId;
    public int presentType;
    /**
     * fans and topFans are separate arrays of different element types, and nothing here links them
     * to firstFans, firstFansUserId or totalFansValue.
     */
    public FanInfo[] fans;
    public TopFan[] topFans;
    public long totalFansValue;

    public long yuepiaoCount;

    public int adFlag;

    public int totalSection; // 全部章节数目

    public int type;

    public int fansRank;
    public int fansValue;
}
