/*
 * Holds one downloaded chapter's metadata and reading state. A record is built from a database
 * cursor, from a JSON chapter description plus a book id, or from a parsed Comic paired with a
 * DownloadItem, and it can be restored from a Parcel. toJson renders a fixed subset of fields once
 * and caches the text. writeToParcel and the Parcel constructor carry every field except the Gson
 * instance and that cache, so both must list the fields in the same order. File paths and keys are
 * derived from bookId and chapterId.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class DownloadRecord implements Parcelable {
    /**
     * Download states. A field left at its default 0 matches none of them, which is what the
     * Cursor and Comic/DownloadItem constructors leave behind.
     */
    public static final int STATE_NONE = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_DOWNLOADED = 3;
    public static final int STATE_FAILED = 4;

    /**
     * Lets Parcel rebuild records; createFromParcel delegates to the Parcel constructor, which
     * reads fields in the order writeToParcel wrote them.
     */
    public static final Creator<DownloadRecord> CREATOR = new Creator<DownloadRecord>() {
        @Override
        public DownloadRecord createFromParcel(@NonNull Parcel in) {
            return new DownloadRecord(in);
        }

        @Override
        public DownloadRecord[] newArray(int size) {
            return new DownloadRecord[size];
        }
    };
    /**
     * Built for each instance before any constructor body runs, so the JSON constructor can use
     * it. The registered adapter returns any JsonElement-typed value unchanged instead of
     * converting it. It is not parceled.
     */
    @NonNull
    Gson gson = new GsonBuilder().registerTypeAdapter(JsonElement.class, new PassThroughDeserializer()).create();
    private long lastReadTime;
    private int lastPage;
    private int vipFirst;
    private long timestamp;
    private boolean locked;
    /**
     * Holds a STATE_ constant when set through the JSON constructor or setDownloadState.
     */
    private int downloadState;
    private String bookId;
    private String chapterId;
    private String title;
    private int price;
    private int normalPrice;
    private int vip;
    private int state;
    private int size;
    private int smallSize;
    private long updateTime;
    private int pages;
    private int cachedPages;
    /**
     * isOffline is true only for 1; any other value, including one copied from
     * DownloadItem.getPayment, counts as not offline.
     */
    private int offlineFlag;
    /**
     * Stored as 1 or 0 by setMarked, and isMarked treats only 1 as marked.
     */
    private int marked;
    private String index;
    private int readProgress;
    private int seenCount;
    private int score;
    private String coverPath;
    private String localPath;
    private String thumbnail;
    /**
     * Filled by the first toJson call and then returned as is. It is not parceled, so a record
     * rebuilt from a Parcel renders the text afresh.
     */
    private String cachedJson;
    private int discountType;
    private int sortIndex;
    private float widthRatio;
    private float heightRatio;
    private String firstImageUrl;
    private int firstImageWidth;
    private int firstImageHeight;
    private int sourceType;

    /**
     * Reads columns by position: 0 book id, 1 chapter id, 2 last read time, 5 last page. Columns 3
     * and 4 are skipped and every other field keeps its default, so the query's column order must
     * match.
     */
    public DownloadRecord(Cursor cursor) {
        bookId = cursor.getString(0);
        chapterId = cursor.getString(1);
        lastReadTime = cursor.getLong(2);
        lastPage = cursor.getInt(5);
    }

    public DownloadRecord(String bookId, String data, int source) {
        // Parses the chapter JSON into a Comic; if data parses to null, the field copies below
        // throw NullPointerException.
        Comic comic = gson.fromJson(data, new TypeToken<Comic>() {}.getType());
        this.bookId = bookId;
        this.chapterId = comic.id;
        title = comic.title;
        index = comic.index;
        price = comic.price;
        normalPrice = comic.nprice;
        vip = comic.vip;
        state = comic.state;
        size = comic.size;
        smallSize = comic.smallsize;
        updateTime = comic.updateTime;
        pages = comic.pages;
        // A freshly described chapter starts as not downloaded, while reading progress and the
        // local-item fields stay at their defaults.
        downloadState = STATE_NONE;
        sourceType = source;
        vipFirst = comic.vipFirst;
        discountType = comic.discountType;
        // Leaves the first-image fields at null and 0 when the Comic has no first image.
        setFirstImage(comic.firstImg);
    }

    /**
     * Combines chapter data from the Comic with values from a local item. Local getters are copied
     * into fields whose names differ from theirs, paired as written, and downloadState stays 0
     * rather than STATE_NONE.
     */
    public DownloadRecord(Comic comic, DownloadItem local) {
        bookId = local.getId();
        lastReadTime = local.getUpdate();
        chapterId = comic.id;
        title = comic.title;
        index = comic.index;
        price = comic.price;
        normalPrice = comic.nprice;
        vip = comic.vip;
        state = comic.state;
        size = comic.size;
        smallSize = comic.smallsize;
        updateTime = comic.updateTime;
        pages = comic.pages;
        cachedPages = local.getBaoyue();
        offlineFlag = local.getPayment();
        readProgress = local.getFansRank();
        seenCount = local.getUnlockVip();
        score = local.getVip();
        coverPath = local.getTitle();
        localPath = local.getCover();
        thumbnail = local.getBrief();
        vipFirst = comic.vipFirst;
        discountType = comic.discountType;
        sortIndex = local.getHongbao();
        widthRatio = local.getDiscount();
        heightRatio = local.getBatchDiscount();
        setFirstImage(comic.firstImg);
    }

    /**
     * A null info leaves the URL and both dimensions unchanged.
     */
    private void setFirstImage(@Nullable ImageInfo info) {
        if (info != null) {
            firstImageUrl = info.url;
            firstImageWidth = info.width;
            firstImageHeight = info.height;
        }
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setLastPage(int page) {
        this.lastPage = page;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDownloadState(int state) {
        this.downloadState = state;
    }

    public void setVipFirst(int vipFirst) {
        this.vipFirst = vipFirst;
    }

    public int getVipFirst() {
        return vipFirst;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public void setOfflineFlag(int offline) {
        this.offlineFlag = offline;
    }

    public void setMarked(boolean marked) {
        this.marked = marked ? 1 : 0;
    }

    /**
     * On the first call, builds a JSON object from the chapter id, title, prices, vip, state,
     * sizes, update time, pages, index, vipFirst and discountType, then caches it. Later calls
     * return the cached text, so changes made afterwards through setters such as setDiscountType
     * or setStatus do not appear. On that first call a supplied map is cleared, reused and left
     * holding the entries; a null map or gson is replaced by a new one.
     */
    public String toJson(@Nullable Map<String, Object> map, @Nullable Gson gson) {
        if (cachedJson == null) {
            if (map == null) {
                map = new HashMap<>();
            } else {
                map.clear();
            }
            if (gson == null) {
                gson = new Gson();
            }
            map.put("", chapterId);
            map.put(StringDecoder.decode(new byte[]{}), title);
            map.put(StringDecoder.decode(new byte[]{}), price);
            map.put(StringDecoder.decode(new byte[]{}), normalPrice);
            map.put("vip", vip);
            map.put(StringDecoder.decode(new byte[]{}), state);
            map.put("size", size);
            map.put(StringDecoder.decode(new byte[]{}), smallSize);
            map.put(StringDecoder.decode(new byte[]{}), updateTime);
            map.put(StringDecoder.decode(new byte[]{}), pages);
            map.put(StringDecoder.decode(new byte[]{}), index);
            map.put(StringDecoder.decode(new byte[]{}), vipFirst);
            map.put(StringDecoder.decode(new byte[]{}), discountType);
            // Cached whichever Gson produced it, so later calls ignore both arguments.
            cachedJson = gson.toJson(map);
        }
        return cachedJson;
    }

    public String getBookId() {
        return bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getTitle() {
        return title;
    }

    public String getIndex() {
        return index;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getLastPage() {
        return lastPage;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public int getPrice() {
        return price;
    }

    public int getNormalPrice() {
        return normalPrice;
    }

    public int getVip() {
        return vip;
    }

    /**
     * Only 1 counts as VIP; getVip returns the raw value.
     */
    public boolean isVip() {
        return vip == 1;
    }

    public int getState() {
        return state;
    }

    /**
     * Writes the same field that getState reads and toJson emits.
     */
    public void setStatus(int status) {
        this.state = status;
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

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getCachedPages() {
        return cachedPages;
    }

    public boolean isOffline() {
        return offlineFlag == 1;
    }

    public int getOfflineFlag() {
        return offlineFlag;
    }

    public boolean isMarked() {
        return marked == 1;
    }

    public int getReadProgress() {
        return readProgress;
    }

    public void setReadProgress(int read) {
        this.readProgress = read;
    }

    public int getSeenCount() {
        return seenCount;
    }

    public int getScore() {
        return score;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    public float getHeightRatio() {
        return heightRatio;
    }

    public String getFirstImageUrl() {
        return firstImageUrl;
    }

    public int getFirstImageWidth() {
        return firstImageWidth;
    }

    public int getFirstImageHeight() {
        return firstImageHeight;
    }

    /**
     * The path helpers pass this record's book and chapter ids to DownloadPaths.
     */
    @NonNull
    public String getChapterPath(Context context) {
        return DownloadPaths.getChapterPath(context, bookId, chapterId);
    }

    @NonNull
    public String getChapterDir(Context context) {
        return DownloadPaths.getChapterDir(context, bookId, chapterId);
    }

    @NonNull
    public String getChapterTempPath(Context context) {
        return DownloadPaths.getChapterTempPath(context, bookId, chapterId);
    }

    /**
     * Joins the ids with an underscore, so bookId "12" and chapterId "7" give "12_7"; by Java
     * string concatenation a null id appears as the text "null".
     */
    @NonNull
    public String getKey() {
        return bookId + "_" + chapterId;
    }

    /** The chapter's download id, the same text as its key. */
    @NonNull
    public String getId() {
        return getKey();
    }

    /**
     * Nothing special such as a file descriptor is written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format, since the Parcel constructor reads the same
     * sequence; any field added, removed or moved must change in both places. locked travels as a
     * single byte.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(bookId);
        dest.writeString(chapterId);
        dest.writeString(title);
        dest.writeString(index);
        dest.writeLong(lastReadTime);
        dest.writeInt(lastPage);
        dest.writeInt(vipFirst);
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeInt(downloadState);
        dest.writeInt(price);
        dest.writeInt(normalPrice);
        dest.writeInt(vip);
        dest.writeInt(state);
        dest.writeInt(size);
        dest.writeInt(smallSize);
        dest.writeLong(updateTime);
        dest.writeInt(pages);
        dest.writeInt(cachedPages);
        dest.writeInt(offlineFlag);
        dest.writeInt(marked);
        dest.writeInt(readProgress);
        dest.writeInt(seenCount);
        dest.writeInt(score);
        dest.writeString(coverPath);
        dest.writeString(localPath);
        dest.writeString(thumbnail);
        dest.writeInt(discountType);
        dest.writeInt(sortIndex);
        dest.writeFloat(widthRatio);
        dest.writeFloat(heightRatio);
        dest.writeString(firstImageUrl);
        dest.writeInt(firstImageWidth);
        dest.writeInt(firstImageHeight);
        dest.writeInt(sourceType);
        dest.writeLong(timestamp);
    }

    /**
     * Mirror of writeToParcel; a read out of step shifts every later field. gson is rebuilt by its
     * initializer and cachedJson starts as null.
     */
    public DownloadRecord(Parcel in) {
        bookId = in.readString();
        chapterId = in.readString();
        title = in.readString();
        index = in.readString();
        lastReadTime = in.readLong();
        lastPage = in.readInt();
        vipFirst = in.readInt();
        locked = in.readByte() != 0;
        downloadState = in.readInt();
        price = in.readInt();
        normalPrice = in.readInt();
        vip = in.readInt();
        state = in.readInt();
        size = in.readInt();
        smallSize = in.readInt();
        updateTime = in.readLong();
        pages = in.readInt();
        cachedPages = in.readInt();
        offlineFlag = in.readInt();
        marked = in.readInt();
        readProgress = in.readInt();
        seenCount = in.readInt();
        score = in.readInt();
        coverPath = in.readString();
        localPath = in.readString();
        thumbnail = in.readString();
        discountType = in.readInt();
        sortIndex = in.readInt();
        widthRatio = in.readFloat();
        heightRatio = in.readFloat();
        firstImageUrl = in.readString();
        firstImageWidth = in.readInt();
        firstImageHeight = in.readInt();
        sourceType = in.readInt();
        timestamp = in.readLong();
    }

    /**
     * An inner class, so each instance holds a reference to its DownloadRecord; deserialize hands
     * the parsed element back untouched through passThrough.
     */
    class PassThroughDeserializer implements JsonDeserializer<JsonElement> {
        @Override
        public JsonElement deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return passThrough(json, typeOfT, context);
        }

        public JsonElement passThrough(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return json;
        }
    }

}
