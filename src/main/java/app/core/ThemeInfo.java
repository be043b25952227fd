/*
 * Adds a theme's catalog fields to MessageRecord's message data: id, name, price, description,
 * image and preview URLs, author, timing, status and ordering values. It moves them through an
 * Android Parcel. An instance can be filled from a ThemeResponse, built through MessageRecord's
 * status-style constructor, or restored from a parcel. writeToParcel and the Parcel constructor
 * must keep one field order, each after the superclass's part.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.Map;

public class ThemeInfo extends MessageRecord {
    /**
     * Lets Parcel rebuild instances through the Parcel constructor.
     */
    public static final Creator<ThemeInfo> CREATOR = new Creator<ThemeInfo>() {
        @Override
        public ThemeInfo createFromParcel(Parcel source) {
            return new ThemeInfo(source);
        }

        @Override
        public ThemeInfo[] newArray(int size) {
            return new ThemeInfo[size];
        }
    };
    public String themeId;
    public String themeName;
    public int price;
    public int type;
    public String description;
    public String imageUrl;
    public String previewUrl;
    public String author;
    public int level;
    public int status;
    public int startTime;
    public int endTime;
    public int count;
    public String extra2;
    public String remark;
    public String source;
    public int sortOrder;
    public int flags;

    public ThemeInfo(@Nullable ThemeResponse response) {
        // The request id, params, send time and extra data go to MessageRecord, with a fixed 9 as
        // its second argument. The theme fields are then copied one by one, and every field is
        // read straight from response, so a null response ends in a NullPointerException.
        super(response.requestId, 9, StringDecoder.decode(new byte[]{}), response.params, response.sendTime, response.extraData);
        themeId = response.themeId;
        themeName = response.themeName;
        price = response.price;
        type = response.type;
        description = response.description;
        imageUrl = response.imageUrl;
        previewUrl = response.previewUrl;
        author = response.author;
        level = response.level;
        status = response.status;
        startTime = response.startTime;
        endTime = response.endTime;
        count = response.count;
        extra2 = response.extra2;
        remark = response.remark;
        source = response.source;
        sortOrder = response.sortOrder;
        flags = response.flags;
    }

    public ThemeInfo(boolean success, String requestId, String message, Map<String, String> params, long sendTime, int responseDataSize, SessionInfo session, int finishedCount) {
        // Every theme field is left at its default, null or 0; only MessageRecord's part is set.
        super(success, requestId, message, params, sendTime, responseDataSize, session, finishedCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes its fields first, so the Parcel constructor must call super(in)
        // before reading the fields below.
        super.writeToParcel(dest, flags);
        // Strings and ints follow a fixed sequence that the Parcel constructor mirrors; a new
        // field must go in the same position in both.
        dest.writeString(this.themeId);
        dest.writeString(this.themeName);
        dest.writeInt(this.price);
        dest.writeInt(this.type);
        dest.writeString(this.description);
        dest.writeString(this.imageUrl);
        dest.writeString(this.previewUrl);
        dest.writeString(this.author);
        dest.writeInt(this.level);
        dest.writeInt(this.status);
        dest.writeInt(this.startTime);
        dest.writeInt(this.endTime);
        dest.writeInt(this.count);
        dest.writeString(this.extra2);
        dest.writeString(this.remark);
        dest.writeString(this.source);
        dest.writeInt(this.sortOrder);
        dest.writeInt(this.flags);
    }

    public ThemeInfo(Parcel in) {
        // Reads exactly the sequence writeToParcel wrote; any mismatch shifts every later value.
        super(in);
        this.themeId = in.readString();
        this.themeName = in.readString();
        this.price = in.readInt();
        this.type = in.readInt();
        this.description = in.readString();
        this.imageUrl = in.readString();
        this.previewUrl = in.readString();
        this.author = in.readString();
        this.level = in.readInt();
        this.status = in.readInt();
        this.startTime = in.readInt();
        this.endTime = in.readInt();
        this.count = in.readInt();
        this.extra2 = in.readString();
        this.remark = in.readString();
        this.source = in.readString();
        this.sortOrder = in.readInt();
        this.flags = in.readInt();
    }
}
