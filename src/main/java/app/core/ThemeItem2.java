/*
 * Carries one theme between the theme list, its preview and the download code, and across Android
 * parcels. The Parcel constructor reads the fields in exactly the order writeToParcel writes them,
 * and CREATOR is what the platform calls to rebuild an item. Setters exist only for name,
 * description, status, new flag and expiry time.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A reader theme as the theme list and its preview show it: what it is, its price and kind of price,
 * its preview images and size, and whether the user owns it and until when (-1 for ever).
 */
public class ThemeItem2 implements Parcelable {

    private String id;
    /**
     * Kept as a string; ThemeDownload parses it into the request's int id and uses 0 when it is
     * not a number.
     */
    private String themeId;
    private String name;
    private String title;
    private String description;
    private String coverUrl;
    private List<String> previewImages;
    private int price;
    private int priceType;
    private int type;
    private int status;
    private int newFlag;
    private long expiryTime;
    private long validUntil;
    private long fileSize;
    private long downloadCount;
    /** Where the theme's skin file is downloaded from. */
    private String url;

    public ThemeItem2() {
    }

    /**
     * The read order must match writeToParcel field for field; a change to one without the other
     * shifts every later value onto the wrong field.
     */
    protected ThemeItem2(Parcel in) {
        id = in.readString();
        themeId = in.readString();
        name = in.readString();
        title = in.readString();
        description = in.readString();
        coverUrl = in.readString();
        // A fresh list is made before reading, so previewImages is never null after unparcelling.
        previewImages = new ArrayList<>();
        in.readStringList(previewImages);
        price = in.readInt();
        priceType = in.readInt();
        type = in.readInt();
        status = in.readInt();
        newFlag = in.readInt();
        expiryTime = in.readLong();
        validUntil = in.readLong();
        fileSize = in.readLong();
        downloadCount = in.readLong();
        // url is last in both methods; a new field must go at the same place in both the
        // constructor and writeToParcel.
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(themeId);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(coverUrl);
        dest.writeStringList(previewImages);
        dest.writeInt(price);
        dest.writeInt(priceType);
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeInt(newFlag);
        dest.writeLong(expiryTime);
        dest.writeLong(validUntil);
        dest.writeLong(fileSize);
        dest.writeLong(downloadCount);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this static field named CREATOR; createFromParcel rebuilds an item
     * through the protected constructor, and newArray makes typed arrays for parcelled arrays.
     */
    public static final Creator<ThemeItem2> CREATOR = new Creator<ThemeItem2>() {
        @Override
        public ThemeItem2 createFromParcel(Parcel in) {
            return new ThemeItem2(in);
        }

        @Override
        public ThemeItem2[] newArray(int size) {
            return new ThemeItem2[size];
        }
    };

    public String getId() { return id; }
    public String getThemeId() { return themeId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getCoverUrl() { return coverUrl; }
    /**
     * Returns the stored list itself, so a caller's change alters this item.
     */
    public List<String> getPreviewImages() { return previewImages; }
    public int getPrice() { return price; }
    public int getPriceType() { return priceType; }
    public int getType() { return type; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getNewFlag() { return newFlag; }
    public void setNewFlag(int newFlag) { this.newFlag = newFlag; }
    public long getExpiryTime() { return expiryTime; }
    public void setExpiryTime(long expiryTime) { this.expiryTime = expiryTime; }
    public long getValidUntil() { return validUntil; }
    public long getFileSize() { return fileSize; }
    public long getDownloadCount() { return downloadCount; }
    public String getUrl() { return url; }
}
