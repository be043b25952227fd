/*
 * Holds one comic entry for subscription, history, brief and recommendation lists. It can be built
 * from a database cursor, a ComicInfo, a recommendation item, a bare id or a Parcel. Most fields
 * are filled by copyFrom, either from a ComicInfo directly or from stored extra JSON that Gson
 * parses into a ComicInfo. The raw JSON is kept in extraJson. writeToParcel and the Parcel
 * constructor form one wire format whose field order must match exactly. Identity in equals and
 * hashCode is the comic id, and ordering is by the order field; updateFromJson refreshes metadata
 * but keeps the local reading position and order.
 */
package com.netease.cartoonreader.transaction.local;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.netease.cartoonreader.manager.SubscribeManager;
import com.netease.cartoonreader.transaction.data.ComicInfo;
import com.netease.cartoonreader.transaction.data.FanInfo;
import com.netease.cartoonreader.transaction.data.LabelInfo;
import com.netease.cartoonreader.transaction.data.MySubRecInfo;
import com.netease.cartoonreader.transaction.data.TopFan;
import com.netease.cartoonreader.util.AppUtils;
import app.core.AppContext;
import com.netease.util.SortKeyHelper;

import java.util.Arrays;
import java.util.Map;

/**
 * Comparable is used raw, so compareTo casts its argument to Subscribe; comparing with any other
 * type throws ClassCastException.
 */
public class Subscribe implements Parcelable, Comparable {

    /**
     * The type passed to the cursor constructor selects a column layout: TYPE_FULL and
     * TYPE_HISTORY read columns 0, 1 and 6 to 11, and history adds 12; TYPE_BRIEF reads 0, 1 and
     * 3. TYPE_REC is set only by the MySubRecInfo constructor and is tested by isRecType.
     */
    public static final int TYPE_FULL = 0;
    public static final int TYPE_HISTORY = 1;
    public static final int TYPE_BRIEF = 2;
    public static final int TYPE_REC = 3;

    private String comicId;     // 漫画ID
    private long updateTime;    // 更新时间
    private String title;       // 标题
    private String cover;       // 封面
    private String recCover;    // 推荐封面
    private String recLatest;   // 推荐文案

    /**
     * isSerial treats 1 as an ongoing series, and the cursor constructors overwrite it from column
     * 11.
     */
    private int serialFlag;   // 更新标识
    private String latest;   // 最后更新章节的题目
    private String latestLong;   // 最后更新结束语
    private int comicType;
    private String author;  // 作者
    private String progress;    // 进度
    private String text;
    private String url;

    private long hit;
    private long clickCount;    // 点击量
    private long remarkCount;   // 点评数量
    private long yuepiaoCount;  // 月票数量
    private int commentCount;
    private int downloadCount;

    private String sTag;
    private String appUrl;   // 跳转的应用市场
    private String pkgName;  // 安装包名
    private int adFlag;

    /**
     * copyFrom stores ComicInfo's array reference directly, while the Parcel constructor builds a
     * new typed array.
     */
    private LabelInfo[] labels;    // 类型标签

    private String introduction;
    private String brief;
    private String notice;
    private String authorUrl;
    private String authorizer;
    private String authorizerUrl;
    private String keyWords;    // 搜索关键词
    private long payUpdate; // 付费更新时间
    private String category;    // 漫画分类名称


    private int integrity;  // 1：已完结
    /**
     * isVip counts any nonzero value and isVipExclusive only 2, so a value of 2 passes both
     * checks.
     */
    private int vip;    // 0：非VIP，2：VIP专享
    /**
     * isPaid is true only for 1, and resetPayment sets it back to 0.
     */
    private int payment;    // 状态标识，是否已经付费
    private int price;  // 原价
    private int nprice; // 现价
    private int remarkEnable;   // 字段，1：可点评
    private int savePicEnable;  // 字段，1：保存，0：禁止
    /**
     * Set true by the full and history cursor constructors, recomputed by refreshSubscribed, and
     * parceled as a single byte; copyFrom never touches it.
     */
    private boolean subscribed;    // 是否已收藏
    private int syncState; // 同步状态
    /**
     * secId, progressRate and page, together with order, are the local reading state that
     * updateFromJson saves before copying and restores afterwards.
     */
    private String secId;
    private String progressRate;  // 更新进度
    private int page;
    /**
     * Sort value used by compareTo through compareByOrder, ascending.
     */
    private int order;    // 排序值
    private String color;   // 封面颜色值
    private int cgCount;
    private int fansValue; // 粉丝值
    private FanInfo[] fans; // 粉丝
    private TopFan[] topFans;   // 排名靠前的粉丝
    private long latestPublishTime; // 最新发布章节的时间
    private int baoyue;   // 1：包月
    private String format;   // 排版格式

    private int stype;
    private String pageUrl; // 跳转url

    private String[] subjects;

    private long historyTime; //浏览历史时间

    private int totalSection; // 漫画目录总数

    /**
     * isOverseasNation checks 1 and isNationThree checks 3; other values make both false.
     */
    private int nation; //国区

    private int splitLine; // 1 分割线，0非分割线
    private int action; // 卡片对应动作

    private int fansRank; // 粉丝等级
    private String firstFans; // 漫画首位粉丝
    private long firstFansUserId; // 漫画首位粉丝id
    private int unlockVip;
    private int hongbao; // 是否有红包, 1, 有; 0, 无
    private int discountType;
    private float discount;
    private int vipOnly;
    private int discountLimit;
    private float batchDiscount;
    private int batchDiscountNum;

    private String actionUrl; // 跳转链接
    private String brandImage; // 品牌专区背景图
    private String intro; // 品牌专区介绍
    private String[] tag; // 标签
    private long totalFansValue; // 总粉丝值
    private int presentType; // 1 - 礼物展示
    private int autoPurchase;
    private int magnifier;  // 极致放大功能，1-开通该功能

    /**
     * Neither checkState nor selected is written to the Parcel, so both are back to their defaults
     * on the receiving side.
     */
    int checkState;  // 选择状态，1表示选中

    boolean selected;  // 选中状态

    /**
     * Filled lazily by getSortKey from title. It is not parceled and copyFrom does not reset it,
     * so once computed it stays as it is.
     */
    @Nullable
    private String sortKey; // sort用的key
    /**
     * The ComicInfo JSON this entry was built from. Constructors taking JSON store "" for null,
     * and it is the first value written to the Parcel.
     */
    private @Nullable String extraJson;
    /**
     * Not parceled, so an instance rebuilt from a Parcel has type 0, which equals TYPE_FULL;
     * isRecType is therefore false after a round trip.
     */
    private int type;

    /**
     * One static Gson instance is shared by parseExtra and updateFromJson across all instances.
     */
    private static @NonNull Gson gson = new Gson();

    /**
     * Delegates to compareByOrder, so sorted collections order entries by ascending order value.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        Subscribe s = (Subscribe) o;
        return compareByOrder(s);
    }

    /**
     * The raw Creator returns Object from its overridden methods; both simply forward to the typed
     * helpers below, which call the Parcel constructor or allocate a Subscribe array.
     */
    public static final Parcelable.Creator<Subscribe> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(@NonNull Parcel source) {
            return fromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newSubscribeArray(size);
        }

        @NonNull
        public Subscribe fromParcel(@NonNull Parcel source) {
            return new Subscribe(source);
        }

        @NonNull
        public Subscribe[] newSubscribeArray(int size) {
            return new Subscribe[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only comicId is set; every other field keeps its Java default and extraJson stays null.
     */
    public Subscribe(String id) {
        comicId = id;
    }

    /**
     * A recommendation card carries only id, title, cover, page url, action and action url.
     * Everything else stays at its default and extraJson stays null.
     */
    public Subscribe(MySubRecInfo item) {
        type = TYPE_REC;
        comicId = item.id;
        title = item.title;
        cover = item.cover;
        pageUrl = item.url;
        action = item.action;
        actionUrl = item.actionUrl;
    }

    // 解析相应类型的数据
    public Subscribe(@NonNull Cursor cursor, int type) {
        // parseExtra runs before the explicit column reads, so columns win over JSON. For example,
        // stored JSON with order 5 and column 7 holding 2 leaves order at 2. Any type value other
        // than the three handled here sets only the type field.
        this.type = type;
        if (type == TYPE_FULL) {
            extraJson = cursor.getString(6);
            parseExtra(extraJson);

            comicId = cursor.getString(0);
            updateTime = cursor.getLong(1);
            order = cursor.getInt(7);
            secId = cursor.getString(8);
            progressRate = cursor.getString(9);
            page = cursor.getInt(10);
            serialFlag = cursor.getInt(11);
            // Full and history rows are both marked subscribed without consulting
            // SubscribeManager.
            subscribed = true;
        } else if (type == TYPE_HISTORY) {
            extraJson = cursor.getString(6);
            parseExtra(extraJson);

            comicId = cursor.getString(0);
            updateTime = cursor.getLong(1);
            order = cursor.getInt(7);
            secId = cursor.getString(8);
            progressRate = cursor.getString(9);
            page = cursor.getInt(10);
            serialFlag = cursor.getInt(11);
            // The history layout matches the full layout plus the browse time in column 12.
            historyTime = cursor.getLong(12);
            subscribed = true;
        } else if (type == TYPE_BRIEF) {
            // The brief layout stores its JSON in column 3 and overrides only id and update time,
            // so order, reading position and subscribed come from the JSON or stay at their
            // defaults.
            extraJson = cursor.getString(3);
            parseExtra(extraJson);

            comicId = cursor.getString(0);
            updateTime = cursor.getLong(1);
        }
    }

    /**
     * Copies the parsed ComicInfo and keeps the element's JSON text for later persistence or
     * parceling. type is left at 0, which is TYPE_FULL.
     */
    public Subscribe(@NonNull ComicInfo info, @Nullable JsonElement json) {
        copyFrom(info);
        if (json == null) {
            extraJson = "";
        } else {
            extraJson = json.toString();
        }
    }

    /**
     * Same as the JsonElement variant, but it stores the given string as is.
     */
    public Subscribe(@NonNull ComicInfo info, @Nullable String json) {
        copyFrom(info);
        if (json == null) {
            extraJson = "";
        } else {
            extraJson = json;
        }
    }

    /**
     * Sets only id and order; the rest stays at defaults and extraJson is null.
     */
    public Subscribe(String id, int ord) {
        comicId = id;
        order = ord;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one method without the other shifts every later read.
     */
    public Subscribe(Parcel source) {
        extraJson = source.readString();
        
        comicId = source.readString();
        updateTime = source.readLong();
        order = source.readInt();
        serialFlag = source.readInt();
        title = source.readString();
        cover = source.readString();
        latest = source.readString();
        comicType = source.readInt();
        author = source.readString();
        progress = source.readString();
        text = source.readString();
        url = source.readString();
        hit = source.readLong();
        // readParcelableArray returns Parcelable[], so Arrays.copyOf with LabelInfo[].class
        // converts it into a typed array; a null result leaves labels null.
        Parcelable[] ps = source.readParcelableArray(LabelInfo.class.getClassLoader());
        if (ps != null) {
            labels =  Arrays.copyOf(ps, ps.length, LabelInfo[].class);
        }
        introduction = source.readString();
        brief = source.readString();
        authorUrl = source.readString();
        authorizer = source.readString();
        authorizerUrl = source.readString();
        keyWords = source.readString();
        latestLong = source.readString();
        category = source.readString();
        notice = source.readString();
        commentCount = source.readInt();
        price = source.readInt();
        nprice = source.readInt();
        vip = source.readInt();
        integrity = source.readInt();
        payment = source.readInt();
        remarkEnable = source.readInt();
        savePicEnable = source.readInt();
        payUpdate = source.readLong();
        // The subscribed flag travels as one byte, decoded by readFlag.
        subscribed = readFlag(source);
        syncState = source.readInt();
        remarkCount = source.readLong();
        yuepiaoCount = source.readLong();
        secId = source.readString();
        progressRate = source.readString();
        page = source.readInt();
        sTag = source.readString();
        appUrl = source.readString();
        pkgName = source.readString();
        adFlag = source.readInt();
        clickCount = source.readLong();
        cgCount = source.readInt();
        fansValue = source.readInt();
        color = source.readString();
        ps = source.readParcelableArray(FanInfo.class.getClassLoader());
        if (ps != null) {
            fans = Arrays.copyOf(ps, ps.length, FanInfo[].class);
        }
        ps = source.readParcelableArray(TopFan.class.getClassLoader());
        if (ps != null) {
            topFans = Arrays.copyOf(ps, ps.length, TopFan[].class);
        }
        latestPublishTime = source.readLong();
        baoyue = source.readInt();
        format = source.readString();
        stype = source.readInt();
        pageUrl = source.readString();

        // The writer puts a count first and writes the array only when the count is positive, so a
        // null or empty subjects array both come back as null. The array is presized to the stored
        // count, e.g. 2 for two subjects.
        int count = source.readInt();
        if (count > 0) {
            subjects = new String[count];
            source.readStringArray(subjects);
        }
        historyTime = source.readLong();
        totalSection = source.readInt();
        nation = source.readInt();
        splitLine = source.readInt();
        action = source.readInt();
        fansRank = source.readInt();
        firstFans = source.readString();
        firstFansUserId = source.readLong();
        unlockVip = source.readInt();
        hongbao = source.readInt();

        discountType = source.readInt();
        discount = source.readFloat();
        vipOnly = source.readInt();
        discountLimit = source.readInt();
        batchDiscount = source.readFloat();
        batchDiscountNum = source.readInt();

        actionUrl = source.readString();
        brandImage = source.readString();
        intro = source.readString();
        // count is reused for the tag array, which follows the same count-then-array scheme as
        // subjects.
        count = source.readInt();
        if (count > 0) {
            tag = new String[count];
            source.readStringArray(tag);
        }
        totalFansValue = source.readLong();
        recCover = source.readString();
        recLatest = source.readString();
        presentType = source.readInt();
        autoPurchase = source.readInt();
        magnifier = source.readInt();
    }

    /**
     * Every write here has a matching read at the same position in the Parcel constructor. flags
     * is passed on to the nested Parcelable arrays.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // extraJson is written first because the Parcel constructor reads it first.
        dest.writeString(extraJson);

        dest.writeString(comicId);
        dest.writeLong(updateTime);
        dest.writeInt(order);
        dest.writeInt(serialFlag);
        dest.writeString(title);
        dest.writeString(cover);
        dest.writeString(latest);
        dest.writeInt(comicType);
        dest.writeString(author);
        dest.writeString(progress);
        dest.writeString(text);
        dest.writeString(url);
        dest.writeLong(hit);
        dest.writeParcelableArray(labels, flags);
        dest.writeString(introduction);
        dest.writeString(brief);
        dest.writeString(authorUrl);
        dest.writeString(authorizer);
        dest.writeString(authorizerUrl);
        dest.writeString(keyWords);
        dest.writeString(latestLong);
        dest.writeString(category);
        dest.writeString(notice);
        dest.writeInt(commentCount);
        dest.writeInt(price);
        dest.writeInt(nprice);
        dest.writeInt(vip);
        dest.writeInt(integrity);
        dest.writeInt(payment);
        dest.writeInt(remarkEnable);
        dest.writeInt(savePicEnable);
        dest.writeLong(payUpdate);
        // The boolean is written as one byte through writeFlag: 1 for true, 0 for false.
        writeFlag(dest, subscribed);
        dest.writeInt(syncState);
        dest.writeLong(remarkCount);
        dest.writeLong(yuepiaoCount);
        dest.writeString(secId);
        dest.writeString(progressRate);
        dest.writeInt(page);
        dest.writeString(sTag);
        dest.writeString(appUrl);
        dest.writeString(pkgName);
        dest.writeInt(adFlag);
        dest.writeLong(clickCount);
        dest.writeInt(cgCount);
        dest.writeInt(fansValue);
        dest.writeString(color);
        dest.writeParcelableArray(fans, flags);
        dest.writeParcelableArray(topFans, flags);
        dest.writeLong(latestPublishTime);
        dest.writeInt(baoyue);
        dest.writeString(format);
        dest.writeInt(stype);
        dest.writeString(pageUrl);
        // A length prefix of 0 stands for both null and empty, which lets the reader skip
        // readStringArray entirely.
        if (subjects == null || subjects.length == 0) {
            dest.writeInt(0);
        } else {
            dest.writeInt(subjects.length);
            dest.writeStringArray(subjects);
        }
        dest.writeLong(historyTime);
        dest.writeInt(totalSection);
        dest.writeInt(nation);
        dest.writeInt(splitLine);
        dest.writeInt(action);
        dest.writeInt(fansRank);
        dest.writeString(firstFans);
        dest.writeLong(firstFansUserId);
        dest.writeInt(unlockVip);
        dest.writeInt(hongbao);

        dest.writeInt(discountType);
        dest.writeFloat(discount);
        dest.writeInt(vipOnly);
        dest.writeInt(discountLimit);
        dest.writeFloat(batchDiscount);
        dest.writeInt(batchDiscountNum);
        dest.writeString(actionUrl);
        dest.writeString(brandImage);
        dest.writeString(intro);
        // tag uses the same length-prefix scheme as subjects.
        if (tag == null || tag.length == 0) {
            dest.writeInt(0);
        } else {
            dest.writeInt(tag.length);
            dest.writeStringArray(tag);
        }
        dest.writeLong(totalFansValue);
        dest.writeString(recCover);
        dest.writeString(recLatest);
        dest.writeInt(presentType);
        dest.writeInt(autoPurchase);
        dest.writeInt(magnifier);
    }

    /**
     * Any nonzero byte reads as true.
     */
    private boolean readFlag(Parcel source) {
        byte b = source.readByte();
        return b != 0;
    }

    private void writeFlag(Parcel dest, boolean flag) {
        dest.writeByte((byte)(flag ? 1 : 0));
    }

    /**
     * Null or empty JSON leaves the fields untouched. Otherwise Gson builds a ComicInfo and
     * copyFrom overwrites the fields; a syntax error from Gson propagates out of the calling
     * constructor.
     */
    private void parseExtra(@Nullable String json) {
        if (!TextUtils.isEmpty(json)) {
            ComicInfo info = gson.fromJson(json, ComicInfo.class);
            copyFrom(info);
        }
    }

    /**
     * Overwrites almost every field from info, sharing array references rather than copying them.
     * It does not touch extraJson, subscribed, syncState, type, sortKey, selection state or
     * downloadCount, so callers set those separately.
     */
    private void copyFrom(@NonNull ComicInfo info) {
        comicId = info.id;
        updateTime = info.update;
        order = info.order;
        title = info.title;
        cover = info.cover;
        latest = info.latest;
        comicType = info.type;
        author = info.author;
        progress = info.progress;
        text = info.text;
        url = info.url;
        hit = info.hit;
        labels = info.labels;
        introduction = info.introduction;
        brief = info.brief;
        authorUrl = info.authorUrl;
        authorizer = info.authorizer;
        authorizerUrl = info.authorizerUrl;
        keyWords = info.keyWords;
        latestLong = info.latestLong;
        commentCount = info.commentCount;
        price = info.price;
        nprice = info.nprice;
        vip = info.vip;
        integrity = info.integrity;
        payment = info.payment;
        category = info.category;
        remarkEnable = info.remarkEnable;
        savePicEnable = info.savePicEnable;
        payUpdate = info.payUpdate;
        notice = info.notice;
        remarkCount = info.remarkCount;
        yuepiaoCount = info.yuepiaoCount;
        secId = info.secId;
        page = info.page;
        // progressRate is taken from info.progress, the same source as progress. The cursor
        // constructors then replace it with column 9, and updateFromJson restores the earlier
        // value.
        progressRate = info.progress;
        sTag = info.sTag;
        appUrl = info.appUrl;
        pkgName = info.pkgName;
        adFlag = info.adFlag;
        // The server's click value feeds clickCount, which getClickCount returns.
        clickCount = info.click;
        cgCount = info.cgCount;
        fansValue = info.fansValue;
        color = info.color;
        fans = info.fans;
        topFans = info.topFans;
        latestPublishTime = info.latestPublishTime;
        baoyue = info.baoyue;
        format = info.format;
        stype = info.stype;
        // pageUrl and url both come from info.url, as in the recommendation constructor, which
        // also fills pageUrl from the item's url.
        pageUrl = info.url;
        subjects = info.subjects;
        historyTime = info.historyTime;
        totalSection = info.totalSection;
        nation = info.nation;
        splitLine = info.splitLine;
        action = info.action;
        fansRank = info.fansRank;
        unlockVip = info.unlockVip;
        hongbao = info.hongbao;

        discountType = info.discountType;
        discount = info.discount;
        vipOnly = info.vipOnly;
        discountLimit = info.discountLimit;
        batchDiscount = info.batchDiscount;
        batchDiscountNum = info.batchDiscountNum;

        firstFans = info.firstFans;
        firstFansUserId = info.firstFansUserId;
        actionUrl = info.actionUrl;
        brandImage = info.brandImage;
        intro = info.intro;
        tag = info.tag;
        totalFansValue = info.totalFansValue;
        recCover = info.recCover;
        recLatest = info.recLatest;
        presentType = info.presentType;
        autoPurchase = info.autoPurchase;
        magnifier = info.magnifier;
    }

    /**
     * Refreshes metadata from new JSON while keeping the local reading state. For example, with
     * page 12 and order 3 before the call and JSON carrying page 0 and order 7, the fields end as
     * page 12 and order 3. For null JSON Gson returns null, so only extraJson changes, to "".
     */
    public void updateFromJson(@Nullable String json) {
        String oldProgressRate = progressRate;
        String oldSecId = secId;
        int oldPage = page;
        int oldOrder = order;

        ComicInfo info = gson.fromJson(json, ComicInfo.class);
        if (info != null) {
            copyFrom(info);
        }
        if (json == null) {
            extraJson = "";
        } else {
            extraJson = json;
        }
        // These restores must come after copyFrom, because copyFrom overwrote all four fields.
        progressRate = oldProgressRate;
        secId = oldSecId;
        page = oldPage;
        order = oldOrder;
    }

    /**
     * The text comes from AppUtils keyed by comicId, not from the title field.
     */
    @NonNull
    public String getTitleText(Context context) {
        return AppUtils.getTitleText(context, comicId);
    }

    /**
     * Like getTitleText, this is looked up by comicId rather than built from local fields.
     */
    @NonNull
    public String getSubtitleText(Context context) {
        return AppUtils.getSubtitleText(context, comicId);
    }

    @Nullable
    public String getExtraJson() {
        return extraJson;
    }

    public String getId() {
        return comicId;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    /**
     * Returns the same field as getCover.
     */
    public String getCoverUrl() {
        return cover;
    }

    public String getRecCover() {
        return recCover;
    }

    public String getRecLatest() {
        return recLatest;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int ord) {
        order = ord;
    }

    public String getAuthor() {
        return author;
    }

    public void setLatest(String s) {
        latest = s;
    }

    public String getLatest() {
        return latest;
    }

    public long getHit() {
        return hit;
    }

    public long getClickCount() {
        return clickCount;
    }

    public String getLatestLong() {
        return latestLong;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public String getAuthorUrl() {
        return authorUrl;
    }

    public String getAuthorizer() {
        return authorizer;
    }

    public String getAuthorizerUrl() {
        return authorizerUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

    /**
     * Returns introduction, the same value as getIntroduction.
     */
    public String getDescription() {
        return introduction;
    }

    public String getNotice() {
        return notice;
    }

    public String getBrief() {
        return brief;
    }

    public String getCategory() {
        return category;
    }

    public long getRemarkCount() {
        return remarkCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int count) {
        commentCount = count;
    }

    /** How many of the comic's chapters are downloaded. */
    public void setDownloadCount(int count) {
        downloadCount = count;
    }

    public void setCover(String v) {
        cover = v;
    }

    public String getSTag() {
        return sTag;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getAdFlag() {
        return adFlag;
    }

    /**
     * The int cgCount is widened to long on return.
     */
    public long getCgCount() {
        return cgCount;
    }

    public int getFansValue() {
        return fansValue;
    }

    public String getColor() {
        return color;
    }

    public FanInfo[] getFans() {
        return fans;
    }

    public TopFan[] getTopFans() {
        return topFans;
    }

    public void setTopFans(TopFan[] topFans) {
        this.topFans = topFans;
    }

    public long getYuepiaoCount() {
        return yuepiaoCount;
    }

    public String[] getSubjects() {
        return subjects;
    }

    public String getProgress() {
        return progress;
    }

    public long getLatestPublishTime() {
        return latestPublishTime;
    }

    public LabelInfo[] getLabels() {
        return labels;
    }

    /**
     * VIP标识，包括专享和非专享
     */
    public int getVip() {
        return vip;
    }

    /**
     * 是否VIP资源
     */
    public boolean isVip() {
        // Every nonzero vip value counts, which covers both exclusive (2) and non-exclusive VIP.
        return !(vip == 0);
    }

    public boolean isVipExclusive() {
        return vip == 2;
    }

    public long getPayUpdate() {
        return payUpdate;
    }

    /**
     * After this call isPaid returns false until payment is set again by copyFrom or a Parcel
     * read.
     */
    public void resetPayment() {
        payment = 0;
    }

    public int getPayment() {
        return payment;
    }

    public boolean isPaid() {
        return payment == 1;
    }

    public int getBaoyue() {
        return baoyue;
    }

    public boolean isBaoyue() {
        return baoyue == 1;
    }

    public int getStype() {
        return stype;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public boolean isRemarkEnabled() {
        return remarkEnable == 1;
    }

    public boolean isSavePicEnabled() {
        return savePicEnable == 1;
    }

    public void setSerialFlag(int flag) {
        serialFlag = flag;
    }

    public int getSerialFlag() {
        return serialFlag;
    }

    // 是否连载在更新
    public boolean isSerial() {
        return serialFlag == 1;
    }

    // 浏览历史时间
    public long getHistoryTime() {
        return historyTime;
    }

    public boolean isPresent() {
        return presentType == 1;
    }

    public boolean isAutoPurchase() {
        return autoPurchase == 1;
    }

    public void setAutoPurchase(int yes) {
        autoPurchase = yes;
    }

    public boolean isMagnifier() {
        return magnifier == 1;
    }

    public boolean isIntegrityOk() {
        return integrity == 1;
    }

    public String getSecId() {
        return secId;
    }

    public void setSecId(String id) {
        secId = id;
    }

    public  String getProgressRate() {
        return progressRate;
    }

    public void setProgressRate(String progress) {
        progressRate = progress;
    }

    public int getTotalSection() {
        return totalSection;
    }

    public int getIntegrity() {
        return integrity;
    }

    public int getAction() {
        return action;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getBrandImage() {
        return brandImage;
    }

    public String getIntro() {
        return intro;
    }

    public String[] getTag() {
        return tag;
    }

    public long getTotalFansValue() {
        return totalFansValue;
    }

    public void setTotalFansValue(long totalFansValue) {
        this.totalFansValue = totalFansValue;
    }

    public String getFormat() {
        return format;
    }

    public boolean isOverseasNation() {
        return nation == 1;
    }

    public boolean isNationThree() {
        return nation == 3;
    }

    public boolean isSplitLine() {
        return splitLine == 1;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getText() {
        return text;
    }

    public int getFansRank() {
        return fansRank;
    }

    public void setFansRank(int rank) {
        this.fansRank = rank;
    }

    public String getFirstFans() {
        return firstFans;
    }

    public long getFirstFansUserId() {
        return firstFansUserId;
    }

    public void setFirstFans(String nickname) {
        this.firstFans = nickname;
    }

    /**
     * Any positive rank counts; 0 and negative values mean no rank.
     */
    public boolean hasFansRank() {
        return fansRank > 0;
    }

    public int getUnlockVip() {
        return unlockVip;
    }

    public void setUnlockVip(int hongbao) {
        this.unlockVip = hongbao;
    }

    public int getHongbao() {
        return hongbao;
    }

    public int getDiscountType() {
        return discountType;
    }

    public float getDiscount() {
        return discount;
    }

    public boolean isVipOnly() {
        return vipOnly == 1;
    }

    public int getDiscountLimit() {
        return discountLimit;
    }

    public float getBatchDiscount() {
        return batchDiscount;
    }

    public int getBatchDiscountNum() {
        return batchDiscountNum;
    }

    public void setSubscribed(boolean status) {
        subscribed = status;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public boolean isRecType() {
        return type == TYPE_REC;
    }

    public int getSyncState() {
        return syncState;
    }

    public void setSyncState(int i) {
        syncState = i;
    }

    /**
     * The state is recomputed from SubscribeManager's map each time. A null or empty map gives
     * false; otherwise the result is whether the map has a non-null entry for comicId.
     */
    public void refreshSubscribed() {
        // 更新漫画收藏状态
        Map<String, Subscribe> subscribeMap = SubscribeManager.getSubscribeMap();
        if ((null == subscribeMap) || (0 == subscribeMap.size())) {
            subscribed = false;
        } else {
            if (null != subscribeMap.get(comicId)) {
                subscribed = true;
            } else {
                subscribed = false;
            }
        }
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (null == obj) {
            return false;
        }

        if (obj instanceof Subscribe) {
            Subscribe s = (Subscribe) obj;
            return comicId == null ? s == this : comicId.equals(s.getId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the id's hash so that equal ids land in the same bucket. With a null id it falls
        // back to the identity hash, consistent with equals.
        return comicId == null ? super.hashCode() : comicId.hashCode();
    }

    /**
     * A negative result puts this entry first; for example order 3 against order 5 gives -2.
     */
    public int compareByOrder(Subscribe o) {
        return order - o.getOrder();
    }

    /**
     * 由标题生成的排序Key
     */
    @Nullable
    public String getSortKey() {
        // Computed once from title through SortKeyHelper with the application context, then
        // cached. An empty result is recomputed on the next call.
        if (TextUtils.isEmpty(sortKey)) {
            sortKey = SortKeyHelper.getInstance().getSortKey(AppContext.getAppContext(), title);
        }
        return sortKey;
    }

    public void setSelected(boolean sel) {
        selected = sel;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCheckState(int state) {
        checkState = state;
    }

    /**
     * Only a checkState of exactly 1 counts as checked; any other value is unchecked.
     */
    public boolean isChecked() {
        return 1 == checkState;
    }
}
