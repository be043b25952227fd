/*
 * Holds one comic's metadata together with the reader's local state for it (reading position,
 * shelf flag, selection and download marks), and moves it between the server's JSON, database rows
 * and Android parcels. Most server fields arrive through applyDetail, which copies a ComicInfo2.
 * parseJson builds that ComicInfo2 from stored JSON with a shared Gson, and the cursor constructor
 * and updateFromJson call it before laying row or saved values on top. writeToParcel and the
 * Parcel constructor share one fixed field order that both must follow. Identity comes from id in
 * equals and hashCode, while sorting uses order.
 */
package app.core;

import com.netease.cartoonreader.transaction.data.FanInfo;
import com.netease.cartoonreader.transaction.data.LabelInfo;
import com.netease.cartoonreader.transaction.data.TopFan;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Arrays;
import java.util.Map;

/**
 * compareTo casts its argument to DownloadItem, so sorting a collection that mixes in other types
 * throws ClassCastException. Ordering is by order while equality is by id, so two items with
 * different ids and the same order compare as 0 yet are not equal.
 */
public class DownloadItem implements Parcelable, Comparable {
    /**
     * One static instance serves every parseJson call; Gson instances hold no per-parse state and
     * can be shared across threads.
     */
    @NonNull
    private static Gson gson = new Gson();
    /**
     * Values of sourceType. The cursor constructor uses the first three to pick a column layout;
     * TYPE_BOOK is set only by the BookSummary constructor and tested by isBookType.
     */
    public static final int TYPE_LOCAL = 0;
    public static final int TYPE_HISTORY = 1;
    public static final int TYPE_SUBSCRIBE = 2;
    public static final int TYPE_BOOK = 3;

    /**
     * Raw detail JSON, kept so it can be parsed again. The ComicInfo2 constructors and
     * updateFromJson store "" in place of null, but the id-only, BookSummary, cursor and parcel
     * paths can leave it null.
     */
    private String json;//后台返回数据json
    private String id;//编号
    private String title;//标题
    private String cover;//封面图片
    private String recCover;
    private String intro;
    private long update;
    private long hit;//阅读量
    private long click;//点击量
    private LabelInfo[] labels;//标签
    /**
     * hasVip treats any nonzero value as VIP and isSuperVip only 2, so a value of 1 is VIP but not
     * super VIP.
     */
    private int vip;//是否vip才能看
    private long payUpdate;//付费时间
    /**
     * isPaid is true only for exactly 1; resetPayment sets it back to 0.
     */
    private int payment;//是否支付
    private String introduction;//介绍
    private String brief;
    private String keyWords;//关键词
    private String latestLong;
    private String authorUrl;
    private String author;//作者
    private String authorizer;//授权人
    private String authorizerUrl;
    private String latest;//最新章节
    private String actionUrl;//跳转链接
    private String notice;//预告
    private String category;//分类
    private int commentCount;//评论数
    private int price;//原价
    private int nprice;//现价
    private int type;
    /**
     * Not set by applyDetail, so a ComicInfo2 never changes it. It comes from cursor column 11,
     * the parcel or setFree, and isFree reads true only for 1.
     */
    private int free;
    private int integrity;//单行本（完整）
    private int remarkEnable;//可评论
    private int savePicEnable;//图片可否下载
    private String secId;
    private String progress;
    /**
     * applyDetail fills this from the same detail.progress as progress. Only progressLabel is read
     * from cursor column 9 and kept across updateFromJson, so the two can diverge.
     */
    private String progressLabel;
    /**
     * Saved page within the section; kept together with secId and order across updateFromJson.
     */
    private int page;

    /**
     * Sort key used by compareByOrder. applyDetail overwrites it from the detail, which is why
     * updateFromJson saves and restores it.
     */
    private int order;
    /**
     * Not touched by applyDetail; only setOwnership and the parcel set it.
     */
    private int ownership;
    private long remarkCount;//评论总数
    private long yuepiaoCount;//月票总数
    private String text;
    private String sTag;
    private String appUrl2;
    private String pkgName;
    private int adFlag;//标记 广告、 推广

    private int cgCount;//单行本总数
    private int fansValue;//月度粉值
    private String color;

    private FanInfo[] fans;//粉值排行
    private TopFan[] topFans;
    private long latestPublishTime;
    private String url;
    private String linkUrl;
    private int baoyue;
    private String format;
    private int stype;
    private String[] subjects;//形态

    /**
     * Not written to the parcel, so an item rebuilt from one reads 0 here, the value of
     * TYPE_LOCAL, and isBookType returns false for it.
     */
    private int sourceType;
    private long historyTime;
    private int totalSection;//全部章节
    /**
     * isDomestic matches 1 and isOverseas matches 3; any other value makes both false.
     */
    private int nation;//国别
    private int splitLine; //1 开启拆分分割线功能 0关闭
    private int action; //前端跳转逻辑
    private int fansRank; //粉值排行 0表示不显示排行标签
    private String firstFans; //月度第一粉丝
    private long firstFansUserId;
    private int unlockVip; //进入单行本是否需要VIP权限
    private int hongbao; //领券中心可领优惠券数量
    private int discountType; //用户此刻可领券的最大折扣类型
    private float discount; //用户此刻可领券的最大折扣
    private int vipOnly; //[0,1] 是否只可VIP可领
    private int discountLimit; //折扣达到上限
    private float batchDiscount; //批量折扣
    private int batchDiscountNum; //批量购买折扣购买数量

    /**
     * Not copied by applyDetail. The cursor constructor sets it true for local and history rows,
     * and refreshInShelf recomputes it from ItemCache.
     */
    private boolean inShelf; //是否在书架
    private String brandImage;
    private String[] tag;
    private long totalFansValue;//粉值总数
    private String recLatest;
    private int presentType;
    private int autoPurchase;//自动购买下一章
    private int magnifier;//支持图片放大查看

    /**
     * Written to the parcel as a single byte through writeBoolean, unlike selected below.
     */
    private boolean checked; //是否选中
    /**
     * Neither selected nor downloadState is parceled, so both reset to false and 0 in a copy made
     * through CREATOR.
     */
    boolean selected;
    int downloadState; //0 默认 1 已下载
    /**
     * Cached result of getFileName; not parceled, so a parceled copy computes it again.
     */
    @Nullable private String fileName;

    /**
     * Leaves every other field at its default, json included, so getJson returns null for such an
     * item.
     */
    public DownloadItem(String id) {
        this.id = id;
    }

    public DownloadItem(String id, int order) {
        this.id = id;
        this.order = order;
    }

    /**
     * Copies only the summary fields. The summary url goes to linkUrl while url stays null, and
     * json is left null.
     */
    public DownloadItem(BookSummary bookSummary) {
        this.sourceType = TYPE_BOOK;
        id = bookSummary.id;
        title = bookSummary.title;
        cover = bookSummary.cover;
        linkUrl = bookSummary.url;
        action = bookSummary.action;
        actionUrl = bookSummary.actionUrl;
    }

    /**
     * The detail fills the fields, not the JSON; the element is only kept as text via toString,
     * with null stored as "".
     */
    public DownloadItem(@NonNull ComicInfo2 detail, @Nullable JsonElement json) {
        applyDetail(detail);

        if (json == null) {
            this.json = "";
        } else {
            this.json = json.toString();
        }
    }

    /**
     * Stores the text as given without parsing it, so the fields reflect the detail even if the
     * two disagree.
     */
    public DownloadItem(@NonNull ComicInfo2 detail, @Nullable String json) {
        applyDetail(detail);

        if (json == null) {
            this.json = "";
        } else {
            this.json = json;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * one on either side without the other shifts every later read and corrupts the item.
     */
    public DownloadItem(Parcel in) {
        json = in.readString();
        id = in.readString();
        update = in.readLong();
        order = in.readInt();
        free = in.readInt();
        title = in.readString();
        cover = in.readString();
        latest = in.readString();
        type = in.readInt();
        author = in.readString();
        progress = in.readString();
        text = in.readString();
        url = in.readString();
        hit = in.readLong();

        // readParcelableArray returns a Parcelable[], which cannot be cast to LabelInfo[].
        // Arrays.copyOf builds a LabelInfo[] of the same length instead; a null array leaves
        // labels null.
        Parcelable[] labelSources = in.readParcelableArray(LabelInfo.class.getClassLoader());
        if (labelSources != null) {
            labels = Arrays.copyOf(labelSources, labelSources.length, LabelInfo[].class);
        }
        introduction = in.readString();
        brief = in.readString();
        authorUrl = in.readString();
        authorizer = in.readString();
        authorizerUrl = in.readString();
        keyWords = in.readString();
        latestLong = in.readString();
        category = in.readString();
        notice = in.readString();
        commentCount = in.readInt();
        price = in.readInt();
        nprice = in.readInt();
        vip = in.readInt();
        integrity = in.readInt();
        payment = in.readInt();
        remarkEnable = in.readInt();
        savePicEnable = in.readInt();
        payUpdate = in.readLong();
        // Boolean stored as one byte; any nonzero byte reads as true.
        inShelf = readBoolean(in);
        ownership = in.readInt();
        remarkCount = in.readLong();
        yuepiaoCount = in.readLong();
        secId = in.readString();
        progressLabel = in.readString();
        page = in.readInt();
        sTag = in.readString();
        appUrl2 = in.readString();
        pkgName = in.readString();
        adFlag = in.readInt();
        click = in.readLong();
        cgCount = in.readInt();
        fansValue = in.readInt();
        color = in.readString();

        Parcelable[] sourceFans = in.readParcelableArray(FanInfo.class.getClassLoader());
        if (sourceFans != null) {
            fans = Arrays.copyOf(sourceFans, sourceFans.length, FanInfo[].class);
        }

        Parcelable[] topSource = in.readParcelableArray(TopFan.class.getClassLoader());
        if (topSource != null) {
            topFans = Arrays.copyOf(topSource, topSource.length, TopFan[].class);
        }
        latestPublishTime = in.readLong();
        baoyue = in.readInt();
        format = in.readString();
        stype = in.readInt();
        linkUrl = in.readString();

        // subjects carries its own length prefix. A count of 0 leaves subjects null, so an empty
        // array written on one side comes back as null. A positive count sizes the array that
        // readStringArray fills.
        int count = in.readInt();
        if (count > 0) {
            subjects = new String[count];
            in.readStringArray(subjects);
        }
        historyTime = in.readLong();
        totalSection = in.readInt();
        nation = in.readInt();
        splitLine = in.readInt();
        action = in.readInt();
        fansRank = in.readInt();
        firstFans = in.readString();
        firstFansUserId = in.readLong();
        unlockVip = in.readInt();
        hongbao = in.readInt();
        discountType = in.readInt();
        discount = in.readFloat();
        vipOnly = in.readInt();
        discountLimit = in.readInt();
        batchDiscount = in.readFloat();
        batchDiscountNum = in.readInt();
        actionUrl = in.readString();
        brandImage = in.readString();
        intro = in.readString();

        // Same length-prefixed layout as subjects: a count of 3 allocates a three-element tag
        // array before readStringArray fills it.
        count = in.readInt();
        if (count > 0) {
            tag = new String[count];
            in.readStringArray(tag);
        }
        totalFansValue = in.readLong();
        recCover = in.readString();
        recLatest = in.readString();
        presentType = in.readInt();
        autoPurchase = in.readInt();
        magnifier = in.readInt();
        // Last value in the parcel; anything appended here must also be appended at the end of
        // writeToParcel.
        checked = readBoolean(in);
    }

    /**
     * Defines the parcel layout read back by the Parcel constructor. sourceType, selected,
     * downloadState and fileName are left out of it.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(json);
        dest.writeString(id);
        dest.writeLong(update);
        dest.writeInt(order);
        dest.writeInt(free);
        dest.writeString(title);
        dest.writeString(cover);
        dest.writeString(latest);
        dest.writeInt(type);
        dest.writeString(author);
        dest.writeString(progress);
        dest.writeString(text);
        dest.writeString(url);
        dest.writeLong(hit);
        // writeParcelableArray accepts null and writes a marker that makes readParcelableArray
        // return null, so labels, fans and topFans need no null check here.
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
        writeBoolean(dest, inShelf);
        dest.writeInt(ownership);
        dest.writeLong(remarkCount);
        dest.writeLong(yuepiaoCount);
        dest.writeString(secId);
        dest.writeString(progressLabel);
        dest.writeInt(page);
        dest.writeString(sTag);
        dest.writeString(appUrl2);
        dest.writeString(pkgName);
        dest.writeInt(adFlag);
        dest.writeLong(click);
        dest.writeInt(cgCount);
        dest.writeInt(fansValue);
        dest.writeString(color);
        dest.writeParcelableArray(fans, flags);
        dest.writeParcelableArray(topFans, flags);
        dest.writeLong(latestPublishTime);
        dest.writeInt(baoyue);
        dest.writeString(format);
        dest.writeInt(stype);
        dest.writeString(linkUrl);

        // The extra count lets the reader skip readStringArray when it is 0. Null and empty arrays
        // both write only that 0.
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
        writeBoolean(dest, checked);
    }

    /**
     * Pairs with writeBoolean, which writes 1 for true and 0 for false.
     */
    private boolean readBoolean(Parcel in) {
        return in.readByte() != 0;
    }

    private void writeBoolean(Parcel out, boolean val) {
        out.writeByte((byte) (val ? 1 : 0));
    }

    /**
     * Null or empty text leaves the item untouched. Otherwise every field applyDetail sets is
     * overwritten, id and order included, and malformed JSON makes Gson throw, which reaches the
     * caller.
     */
    private void parseJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            applyDetail(gson.fromJson(json, ComicInfo2.class));
        }
    }

    /**
     * Copies the ComicInfo2 fields by assignment, so arrays such as labels, fans and subjects are
     * shared with the detail rather than copied. It does not touch json, free, inShelf, ownership,
     * sourceType, checked, selected, downloadState or fileName, which keep their values.
     */
    private void applyDetail(ComicInfo2 detail) {
        id = detail.id;
        update = detail.update;
        order = detail.order;
        title = detail.title;
        cover = detail.cover;
        latest = detail.latest;
        type = detail.type;
        author = detail.author;
        progress = detail.progress;
        text = detail.text;
        url = detail.url;
        hit = detail.hit;
        labels = detail.labels;
        introduction = detail.introduction;
        brief = detail.brief;
        authorUrl = detail.authorUrl;
        authorizer = detail.authorizer;
        authorizerUrl = detail.authorizerUrl;
        keyWords = detail.keyWords;
        latestLong = detail.latestLong;
        commentCount = detail.commentCount;
        price = detail.price;
        nprice = detail.nprice;
        vip = detail.vip;
        integrity = detail.integrity;
        payment = detail.payment;
        category = detail.category;
        remarkEnable = detail.remarkEnable;
        savePicEnable = detail.savePicEnable;
        payUpdate = detail.payUpdate;
        notice = detail.notice;
        remarkCount = detail.remarkCount;
        yuepiaoCount = detail.yuepiaoCount;
        secId = detail.secId;
        page = detail.page;
        // progressLabel starts from the same value as progress; setProgressLabel and the cursor
        // row change it later.
        progressLabel = detail.progress;
        sTag = detail.sTag;
        // appUrl2 takes detail.appUrl and is what getAppUrl returns.
        appUrl2 = detail.appUrl;
        pkgName = detail.pkgName;
        adFlag = detail.adFlag;
        click = detail.click;
        cgCount = detail.cgCount;
        fansValue = detail.fansValue;
        color = detail.color;
        fans = detail.fans;
        topFans = detail.topFans;
        latestPublishTime = detail.latestPublishTime;
        baoyue = detail.baoyue;
        format = detail.format;
        stype = detail.stype;
        // linkUrl and url both take detail.url here, unlike the BookSummary constructor, where
        // only linkUrl is set.
        linkUrl = detail.url;
        subjects = detail.subjects;
        historyTime = detail.historyTime;
        totalSection = detail.totalSection;
        nation = detail.nation;
        splitLine = detail.splitLine;
        action = detail.action;
        fansRank = detail.fansRank;
        unlockVip = detail.unlockVip;
        hongbao = detail.hongbao;
        discountType = detail.discountType;
        discount = detail.discount;
        vipOnly = detail.vipOnly;
        discountLimit = detail.discountLimit;
        batchDiscount = detail.batchDiscount;
        batchDiscountNum = detail.batchDiscountNum;
        firstFans = detail.firstFans;
        firstFansUserId = detail.firstFansUserId;
        actionUrl = detail.actionUrl;
        brandImage = detail.brandImage;
        intro = detail.intro;
        tag = detail.tag;
        totalFansValue = detail.totalFansValue;
        recCover = detail.recCover;
        recLatest = detail.recLatest;
        presentType = detail.presentType;
        autoPurchase = detail.autoPurchase;
        magnifier = detail.magnifier;
    }

    /**
     * Saves the reading position before parseJson, which would replace it with the server values,
     * and puts it back afterwards. Example: with order 4, secId "s9" and page 2, new JSON carrying
     * order 0 still leaves order 4, "s9" and page 2, while title, cover and the other server
     * fields take the new values. Null text skips parsing and stores "".
     */
    public void updateFromJson(@Nullable String json) {
        String progress = this.progressLabel;
        String section = this.secId;
        int page = this.page;
        int order = this.order;

        parseJson(json);
        if (json == null) {
            this.json = "";
        } else {
            this.json = json;
        }

        this.progressLabel = progress;
        this.secId = section;
        this.page = page;
        this.order = order;
    }

    /**
     * Delegates to CacheFiles with this item's id; getDirPath below does the same for the folder.
     */
    @NonNull
    public String getFilePath(Context context) {
        return CacheFiles.getFilePath(context, id);
    }

    @NonNull
    public String getDirPath(Context context) {
        return CacheFiles.getDirPath(context, id);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public String getRecCover() {
        return recCover;
    }

    public String getRecLatest() {
        return recLatest;
    }

    public long getUpdate() {
        return update;
    }

    @Nullable
    public String getJson() {
        return json;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getAuthor() {
        return author;
    }

    public long getHit() {
        return hit;
    }

    public void setHit(long readCount) {
        this.hit = readCount;
    }

    public long getClick() {
        return click;
    }

    public void setLatest(String latest) {
        this.latest = latest;
    }

    public String getLatest() {
        return latest;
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

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSTag() {
        return sTag;
    }

    public String getAppUrl() {
        return appUrl2;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getAdFlag() {
        return adFlag;
    }

    /**
     * Widens the int count to long for callers.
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

    public void setSubjects(String[] subjects) {
        this.subjects = subjects;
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

    public int getVip() {
        return vip;
    }

    public boolean hasVip() {
        return 0 != vip;
    }

    public boolean isSuperVip() {
        return 2 == vip;
    }

    public long getPayUpdate() {
        return payUpdate;
    }

    public void resetPayment() {
        payment = 0;
    }

    public int getPayment() {
        return payment;
    }

    /**
     * Flag checks like this one compare with exactly 1, so any other value, such as 2, reads as
     * false.
     */
    public boolean isPaid() {
        return 1 == payment;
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

    public String getLinkUrl() {
        return linkUrl;
    }

    public boolean isRemarkEnable() {
        return 1 == remarkEnable;
    }

    public boolean isSavePicEnable() {
        return 1 == savePicEnable;
    }

    public void setFree(int state) {
        free = state;
    }

    public int getFree() {
        return free;
    }

    public boolean isFree() {
        return 1 == free;
    }

    public long getHistoryTime() {
        return historyTime;
    }

    public boolean isAutoPurchase() {
        return 1 == autoPurchase;
    }

    public void setAutoPurchase(int state) {
        autoPurchase = state;
    }

    public boolean isMagnifier() {
        return 1 == magnifier;
    }

    public boolean isIntegrityEnabled() {
        return integrity == 1;
    }

    public String getSecId() {
        return secId;
    }

    public void setSecId(String secId) {
        this.secId = secId;
    }

    public String getProgressLabel() {
        return progressLabel;
    }

    public void setProgressLabel(String progressLabel) {
        this.progressLabel = progressLabel;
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

    public void setTotalFansValue(long value) {
        this.totalFansValue = value;
    }

    public String getFormat() {
        return format;
    }

    public boolean isDomestic() {
        return nation == 1;
    }

    public boolean isOverseas() {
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
        fansRank = rank;
    }

    public String getFirstFans() {
        return firstFans;
    }

    public long getFirstFansUserId() {
        return firstFansUserId;
    }

    public void setFirstFans(String firstFans) {
        this.firstFans = firstFans;
    }

    /**
     * Only positive ranks count, so 0 and negative values both read as having no rank.
     */
    public boolean hasFansRank() {
        return fansRank > 0;
    }

    public int getUnlockVip() {
        return unlockVip;
    }

    public void setHongbao(int hongbao) {
        this.hongbao = hongbao;
    }

    public int getHongbao() {
        return hongbao;
    }

    /** How many chapters the comic has in all. */
    public int getChapterCount() {
        return totalSection;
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

    public void setInShelf(boolean inShelf) {
        this.inShelf = inShelf;
    }

    public boolean isInShelf() {
        return inShelf;
    }

    public boolean isBookType() {
        return sourceType == TYPE_BOOK;
    }

    public int getOwnership() {
        return ownership;
    }

    public void setOwnership(int ownership) {
        this.ownership = ownership;
    }

    /**
     * Looks this item's id up in ItemCache. A null or empty map means nothing is shelved, so
     * inShelf becomes false without a lookup.
     */
    public void refreshInShelf() {
        Map<String, DownloadItem> items = ItemCache.getEntries();
        if (items == null || items.size() == 0) {
            inShelf = false;
        } else {
            inShelf = items.get(id) != null;
        }
    }

    /**
     * Two items with the same non-null id are equal whatever their other fields hold; an item
     * whose id is null equals only itself.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof DownloadItem) {
            return this.id != null ? this.id.equals(((DownloadItem) obj).getId()) : this == obj;
        } else {
            return false;
        }
    }

    /**
     * Matches equals: equal ids give equal hashes, and a null id falls back to the identity hash.
     */
    @Override
    public int hashCode() {
        return this.id != null ? this.id.hashCode() : super.hashCode();
    }

    @Override
    public int compareTo(Object o) {
        return compareByOrder((DownloadItem) o);
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name when unparceling. createFromParcel goes through the Parcel
     * constructor, and newArray serves typed arrays.
     */
    public static final Parcelable.Creator<DownloadItem> CREATOR = new Parcelable.Creator<DownloadItem>() {
        @Override
        public DownloadItem createFromParcel(@NonNull Parcel in) {
            return new DownloadItem(in);
        }

        @Override
        public DownloadItem[] newArray(int size) {
            return new DownloadItem[size];
        }
    };

    /**
     * Column positions depend on type. For local and history rows the JSON in column 6 is parsed
     * first, and then the row's own columns overwrite id, update, order, secId, progressLabel,
     * page and free, so the stored reading position wins over anything in the JSON. History rows
     * also read historyTime from column 12. Subscribe rows parse column 3 and take only id and
     * update from the row. Any other type reads nothing and leaves defaults.
     */
    public DownloadItem(@NonNull Cursor cursor, int type) {
        this.sourceType = type;
        if (sourceType == TYPE_LOCAL) {
            json = cursor.getString(6);
            parseJson(json);

            id = cursor.getString(0);
            update = cursor.getLong(1);
            order = cursor.getInt(7);
            secId = cursor.getString(8);
            progressLabel = cursor.getString(9);
            page = cursor.getInt(10);
            free = cursor.getInt(11);
            inShelf = true;
        } else if (sourceType == TYPE_HISTORY) {
            json = cursor.getString(6);
            parseJson(json);

            id = cursor.getString(0);
            update = cursor.getLong(1);
            order = cursor.getInt(7);
            secId = cursor.getString(8);
            progressLabel = cursor.getString(9);
            page = cursor.getInt(10);
            free = cursor.getInt(11);
            historyTime = cursor.getLong(12);
            // Rows from both local and history count as shelved; subscribe rows keep the default
            // false.
            inShelf = true;
        } else if (sourceType == TYPE_SUBSCRIBE) {
            json = cursor.getString(3);
            parseJson(json);

            id = cursor.getString(0);
            update = cursor.getLong(1);
        }
    }

    /**
     * Returns the int difference of the two orders; for example, 7 against 3 gives 4 and sorts
     * this item after the other. Orders more than Integer.MAX_VALUE apart wrap around and give the
     * opposite sign.
     */
    public int compareByOrder(DownloadItem another) {
        return this.order - another.getOrder();
    }

    /**
     * Computed from title through FileNamer and cached. It is recomputed only while the cached
     * value is null or empty, so a later setTitle does not change a name that is already cached.
     */
    @Nullable
    public String getFileName() {
        if (TextUtils.isEmpty(fileName)) {
            fileName = FileNamer.getInstance().getFileName(AppContext.get(), title);
        }
        return fileName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    /**
     * Only state 1 counts as downloaded; 0 is the default.
     */
    public boolean isDownloaded() {
        return downloadState == 1;
    }
}
