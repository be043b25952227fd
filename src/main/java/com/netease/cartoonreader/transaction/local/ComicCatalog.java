/*
 * Holds one comic chapter's catalog entry and carries it between Android components as a
 * Parcelable. An entry is built from a database cursor row, from a chapter JSON string, or from a
 * SectionInfo plus a Subscribe, and each path fills a different subset of the fields. toJson turns
 * the chapter fields back into a JSON object and keeps the string after the first call.
 * writeToParcel and the Parcel constructor must write and read fields in the same order. The path
 * helpers pass the comic and catalog ids to AppUtils.
 */
package com.netease.cartoonreader.transaction.local;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.transaction.data.CatalogFirstImg;
import com.netease.cartoonreader.transaction.data.SectionInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ComicCatalog implements Parcelable {
    /**
     * Values for type. The JSON constructor sets TYPE_SECTION, and the cursor and SectionInfo
     * constructors leave type at 0 until setType is called or the value is read from a parcel.
     */
    public static final int TYPE_SECTION = 1;
    public static final int TYPE_VOLUME = 2;
    public static final int TYPE_EXTRA = 3;
    public static final int TYPE_BONUS = 4;

    /**
     * Per-instance Gson used only by the JSON constructor; toJson declares its own local. Field
     * initializers run before the constructor body, so it is ready at the fromJson call. The
     * adapter hands any field declared as JsonElement the raw tree.
     */
    @NonNull
    Gson gson = new GsonBuilder()
            .registerTypeAdapter(JsonElement.class, new JsonElementAdapter())
            .create();

    private String comicId;
    private String catalogId;
    private String title;
    private String sectionIndex;
    private long timestamp;
    private long updateTime;
    private int downloadState;
    private int type;
    private int price;
    private int newPrice;
    private int vip;
    private int vipFirst;
    private int state;
    private int pages;
    private int size;
    private int smallSize;
    private int subscribeFlag;
    private int subscribeState;
    private int autoBuy;
    private int buyCount;
    private int lockType;
    private int dataVersion;
    private int position;
    private String author;
    private String category;
    private String tag;
    private long subscribeId;
    private int discountType;
    private int readProgress;
    private float ratio;
    private float score;
    private boolean downloaded;
    private String imageUrl;
    private int imageWidth;
    private int imageHeight;
    /**
     * The string built by the first toJson call; it stays null until then.
     */
    private String cachedJson;

    /**
     * Reads columns 0, 1, 2 and 5 by position, so the query's column order must match. Columns 3
     * and 4 are not read, and every other field keeps its default.
     */
    public ComicCatalog(Cursor c) {
        comicId = c.getString(0);
        catalogId = c.getString(1);
        timestamp = c.getLong(2);
        downloadState = c.getInt(5);
    }

    public ComicCatalog(String comicId, String json, int position) {
        // Gson returns null for a null or empty string, and the field reads below then throw
        // NullPointerException.
        SectionInfo in = gson.fromJson(json, new TypeToken<SectionInfo>() {
        }.getType());
        this.comicId = comicId;
        this.catalogId = in.id;
        this.title = in.title;
        this.sectionIndex = in.index;
        price = in.price;
        newPrice = in.nprice;
        vip = in.vip;
        state = in.state;
        size = in.size;
        smallSize = in.smallsize;
        updateTime = in.updateTime;
        pages = in.pages;
        // Only this constructor marks the entry as a single chapter.
        type = TYPE_SECTION;
        this.position = position;
        vipFirst = in.vipFirst;
        discountType = in.discountType;
        // When the JSON has no firstImg, imageUrl stays null and both sizes stay 0.
        applyFirstImg(in.firstImg);
    }

    /**
     * Both arguments must be non-null. comicId and timestamp come from the subscription, the
     * chapter fields from in, and the remaining account values from sub's getters. type is left 0.
     */
    public ComicCatalog(SectionInfo in, Subscribe sub) {
        comicId = sub.getId();
        timestamp = sub.getUpdateTime();
        catalogId = in.id;
        title = in.title;
        this.sectionIndex = in.index;
        price = in.price;
        newPrice = in.nprice;
        vip = in.vip;
        state = in.state;
        size = in.size;
        smallSize = in.smallsize;
        updateTime = in.updateTime;
        pages = in.pages;
        subscribeFlag = sub.getBaoyue();
        subscribeState = sub.getPayment();
        buyCount = sub.getFansRank();
        lockType = sub.getUnlockVip();
        dataVersion = sub.getVip();
        author = sub.getTitle();
        category = sub.getCover();
        tag = sub.getBrief();
        vipFirst = in.vipFirst;
        discountType = in.discountType;
        readProgress = sub.getHongbao();
        ratio = sub.getDiscount();
        score = sub.getBatchDiscount();
        applyFirstImg(in.firstImg);
    }

    /**
     * Shared by both chapter constructors; a null image leaves the three image fields untouched.
     */
    private void applyFirstImg(@Nullable CatalogFirstImg firstImg) {
        if (firstImg != null) {
            imageUrl = firstImg.url;
            imageWidth = firstImg.width;
            imageHeight = firstImg.height;
        }
    }

    public void setSubscribeId(long id) {
        subscribeId = id;
    }

    public long getSubscribeId() {
        return subscribeId;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVipFirst(int vipFirst) {
        this.vipFirst = vipFirst;
    }

    public int getVipFirst() {
        return vipFirst;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSubscribeState(int state) {
        subscribeState = state;
    }

    /**
     * Stored as 1 or 0 so that it travels through the parcel as an int, and isAutoBuy tests for 1.
     */
    public void setAutoBuy(boolean autoBuy) {
        this.autoBuy = autoBuy ? 1 : 0;
    }

    // Passes JsonElement values through unchanged
    class JsonElementAdapter implements JsonDeserializer {
        /**
         * Gson calls this for JsonElement targets. The call goes to deserializeElement, which
         * returns the same object it received.
         */
        @Override
        public Object deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
            return deserializeElement(json, typeOfT, context);
        }

        public JsonElement deserializeElement(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
            return json;
        }
    }

    /**
     * Builds a flat map of chapter fields and serializes it with g, or with a fresh Gson when g is
     * null. The map may be null, in which case a new HashMap is created.
     */
    public String toJson(@Nullable Map<String, Object> map, @Nullable Gson g) {
        // After the first call the cached string is returned as is. Setters called later, such as
        // setVipFirst or setDiscountType, don't change it, and the map and g arguments are
        // ignored.
        if(cachedJson == null) {
            if (map == null) {
                map = new HashMap<>();
            } else {
                // Clearing lets a caller reuse one map across many catalogs. After the call the
                // caller's map still holds these entries.
                map.clear();
            }
            Gson gson = g;
            if (g == null) {
                gson = new Gson();
            }
            // Keys match the SectionInfo field names that the JSON constructor reads. comicId and
            // the first-image data are not written, so rebuilding from this JSON leaves the image
            // fields empty.
            map.put("id", catalogId);
            map.put("title", title);
            map.put("price", price);
            map.put("nprice", newPrice);
            map.put("vip", vip);
            map.put("state", state);
            map.put("size", size);
            map.put("smallsize", smallSize);
            map.put("updateTime", updateTime);
            map.put("pages", pages);
            map.put("index", sectionIndex);
            map.put("vipFirst", vipFirst);
            map.put("discountType", discountType);
            cachedJson = gson.toJson(map);
        }
        return cachedJson;
    }

    public String getComicId() {
        return comicId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    /**
     * The chapter that downloading this catalog starts from in reading order; a catalog made from
     * one chapter starts and ends with it. 0 when its id is not a number.
     */
    public int getFirstSectionId() {
        try {
            // For example, "1024" gives 1024. Both "abc" and null throw NumberFormatException and
            // give 0, and so does a number outside the int range.
            return Integer.parseInt(catalogId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The chapter that downloading this catalog ends with in reading order. */
    public int getLastSectionId() {
        return getFirstSectionId();
    }

    public String getTitle() {
        return title;
    }

    public String getSectionIndex() {
        return sectionIndex;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public int getType2() {
        return type;
    }

    public int getPrice() {
        return price;
    }

    public int getNewPrice() {
        return newPrice;
    }

    public int getVip() {
        return vip;
    }

    public boolean isVip() {
        // Any value other than 1, including 0 or 2, counts as not VIP.
        return vip == 1;
    }

    public int getState() {
        return state;
    }

    public int getSize() {
        return size;
    }

    public int getSmallSize() {
        return smallSize;
    }

    public int getPages() {
        return pages;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public int getSubscribeFlag() {
        return subscribeFlag;
    }

    public boolean isSubscribed() {
        // Only the value 1 counts; setSubscribeState can set any int.
        return subscribeState == 1;
    }

    public int getSubscribeState() {
        return subscribeState;
    }

    public boolean isAutoBuy() {
        // True only for 1, which setAutoBuy(true) stores; a value of 2 read from a parcel would
        // give false.
        return autoBuy == 1;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public int getLockType() {
        return lockType;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    public String getAuthor() {
        return author;
    }

    public String getCategory() {
        return category;
    }

    public String getTag() {
        return tag;
    }

    public void setReadProgress(int readProgress) {
        this.readProgress = readProgress;
    }

    public int getReadProgress() {
        return readProgress;
    }

    public float getRatio() {
        return ratio;
    }

    public float getScore() {
        return score;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    @NonNull
    public String getCachePath(Context context) {
        return AppUtils.getCachePath(context, comicId, catalogId);
    }

    @NonNull
    public String getImagePath(Context context) {
        return AppUtils.getImagePath(context, comicId, catalogId);
    }

    @NonNull
    public String getPagesDir(Context context) {
        return AppUtils.getPagesDir(context, comicId, catalogId);
    }

    /**
     * Joins the two ids with an underscore, for example comicId "12" and catalogId "345" give
     * "12_345". A null id shows up as the text "null".
     */
    @NonNull
    public String getCacheKey() {
        return comicId + "_" + catalogId;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(comicId);
        dest.writeString(catalogId);
        dest.writeString(title);
        dest.writeString(sectionIndex);
        dest.writeLong(timestamp);
        dest.writeInt(downloadState);
        dest.writeInt(vipFirst);
        // Parcel has no boolean writer here, so the flag goes out as a byte of 1 or 0.
        dest.writeByte((byte) (downloaded ? 1 : 0));
        dest.writeInt(type);
        dest.writeInt(price);
        dest.writeInt(newPrice);
        dest.writeInt(vip);
        dest.writeInt(state);
        dest.writeInt(size);
        dest.writeInt(smallSize);
        dest.writeLong(updateTime);
        dest.writeInt(pages);
        dest.writeInt(subscribeFlag);
        dest.writeInt(subscribeState);
        dest.writeInt(autoBuy);
        dest.writeInt(buyCount);
        dest.writeInt(lockType);
        dest.writeInt(dataVersion);
        dest.writeString(author);
        dest.writeString(category);
        dest.writeString(tag);
        dest.writeInt(discountType);
        dest.writeInt(readProgress);
        dest.writeFloat(ratio);
        dest.writeFloat(score);
        dest.writeString(imageUrl);
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
    }

    /**
     * Android uses this to rebuild entries and arrays of entries from a parcel.
     */
    public static final Creator<ComicCatalog> CREATOR = new Creator<ComicCatalog>() {
        @Override
        public ComicCatalog createFromParcel(@NonNull Parcel source) {
            return new ComicCatalog(source);
        }

        @Override
        public ComicCatalog[] newArray(int size) {
            return new ComicCatalog[size];
        }
    };

    /**
     * Mirrors writeToParcel field for field. position, subscribeId and cachedJson are not
     * parceled, so a copy starts with them at 0 or null, and its gson field is a new instance.
     */
    public ComicCatalog(Parcel in) {
        comicId = in.readString();
        catalogId = in.readString();
        title = in.readString();
        sectionIndex = in.readString();
        timestamp = in.readLong();
        downloadState = in.readInt();
        vipFirst = in.readInt();
        // Any nonzero byte reads back as true, matching the 1 written for downloaded.
        downloaded = in.readByte() != 0;
        type = in.readInt();
        price = in.readInt();
        newPrice = in.readInt();
        vip = in.readInt();
        state = in.readInt();
        size = in.readInt();
        smallSize = in.readInt();
        updateTime = in.readLong();
        pages = in.readInt();
        subscribeFlag = in.readInt();
        subscribeState = in.readInt();
        autoBuy = in.readInt();
        buyCount = in.readInt();
        lockType = in.readInt();
        dataVersion = in.readInt();
        author = in.readString();
        category = in.readString();
        tag = in.readString();
        discountType = in.readInt();
        readProgress = in.readInt();
        ratio = in.readFloat();
        score = in.readFloat();
        imageUrl = in.readString();
        imageWidth = in.readInt();
        imageHeight = in.readInt();
    }
}
