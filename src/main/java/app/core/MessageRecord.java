/*
 * Parcelable record of one message: a validity flag, type, code, message text, request id, string
 * parameters, session info and creation time, plus a send time, retry time, state and extra text
 * that can be changed later. The protected constructor stamps the current time and session and
 * strips null entries from the parameters, while the public full constructor takes every value as
 * given. writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MessageRecord implements Parcelable {
    private long sendTime;

    private long retryTime;

    public final long timestamp;

    public final String requestId;

    @Nullness
    public final SessionInfo extraData;

    @Nullness
    public final String message;

    @Nullness
    public final Map<String, String> params;

    private final int type;

    private int state;

    protected String extra = "";


    public boolean valid;

    public final int code;

    /**
     * Changes the caller's map: entries with a null key or value are removed in place, and that
     * same map is stored.
     */
    protected MessageRecord(boolean valid, int key, @Nullness String message, @Nullness String requestId,
                            @Nullness Map<String, String> params, int status) {
        this.valid = valid;
        this.type = key;
        this.message = message;
        this.requestId = requestId;
        this.params = removeNullEntries(params);
        this.code = status;
        // The session is taken from ConfigHolder when the record is built.
        this.extraData = ConfigHolder.getInstance().getSession();
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Rebuilds a record with a timestamp and session supplied by the caller; params are stored as
     * passed, null entries included.
     */
    public MessageRecord(boolean valid, @Nullness String message, @Nullness String requestId,
                         @Nullness Map<String, String> params, long timestamp, int type,
                         @Nullness SessionInfo extraData, int status) {
        this.valid = valid;
        this.type = type;
        this.message = message;
        this.requestId = requestId;
        this.params = params;
        this.code = status;
        this.extraData = extraData;
        this.timestamp = timestamp;
    }

    public MessageRecord(@Nullness ConnectionSettings data) {
        // data must not be null, because its fields are read directly. The arguments go by
        // position to the protected constructor, so the record gets the current time and session,
        // and the headers map loses its null entries.
        this(data.success, data.statusCode, data.provider, data.message, data.headers, data.retryCount);
    }

    public boolean isValid() {
        // Depends only on message being non-null and non-empty, not on the valid field.
        return !TextUtils.isEmpty(message);
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }


    /**
     * Returns this so that calls can be chained.
     */
    public MessageRecord setRetryTime(long retryTime) {
        this.retryTime = retryTime;
        return this;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getSendTime() {
        return sendTime;
    }

    public long getRetryTime() {
        return retryTime;
    }

    public int getState() {
        return state;
    }

    public String getExtra() {
        return extra;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    private Map<String, String> removeNullEntries(@Nullness Map<String, String> keys) {
        if (keys == null) {
            return null;
        }
        // Entries are removed through the iterator, so the loop can delete while it walks; an
        // unmodifiable map would throw here.
        Iterator<Map.Entry<String, String>> iterator = keys.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (entry.getKey() == null || entry.getValue() == null) {
                iterator.remove();
            }
        }
        return keys;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format and must match the Parcel constructor field for field.
        dest.writeLong(this.sendTime);
        dest.writeString(this.requestId);
        dest.writeByte(this.valid ? (byte) 1 : (byte) 0);
        dest.writeLong(this.timestamp);
        dest.writeString(this.message);
        ParcelMaps.writeMap(dest, this.params);
        dest.writeParcelable(this.extraData, flags);
        dest.writeString(this.extra);
        dest.writeInt(this.state);
        dest.writeInt(this.type);
        dest.writeInt(this.code);
    }

    public MessageRecord(Parcel in) {
        this.sendTime = in.readLong();
        this.requestId = in.readString();
        this.valid = in.readByte() != 0;
        this.timestamp = in.readLong();
        this.message = in.readString();
        // After unparcelling, params is a new HashMap filled by ParcelMaps.readMap, not the map
        // that was written.
        this.params = new HashMap<>();
        ParcelMaps.readMap(in, this.params);
        // SessionInfo's class loader lets the parcel resolve that type.
        this.extraData = in.readParcelable(SessionInfo.class.getClassLoader());
        this.extra = in.readString();
        this.state = in.readInt();
        this.type = in.readInt();
        this.code = in.readInt();
    }

    public static final Creator<MessageRecord> CREATOR = new Creator<MessageRecord>() {
        @Override
        public MessageRecord createFromParcel(Parcel source) {
            return new MessageRecord(source);
        }

        @Override
        public MessageRecord[] newArray(int size) {
            return new MessageRecord[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }
}
