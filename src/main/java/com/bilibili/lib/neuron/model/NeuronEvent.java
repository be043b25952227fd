/*
 * Analytics event model that crosses process boundaries as a Parcelable. A caller either supplies
 * every field through the full constructor or uses the short constructor, which drops null map
 * entries, fixes the event id, takes the common header from PublicHeaderProvider and takes the
 * time from the clock. Priority, timestamp, extra info and duration are set afterwards through
 * setters. writeToParcel and the Parcel constructor walk the same field sequence, and subclasses
 * append their own fields after it, so both sides must change together.
 */
package com.bilibili.lib.neuron.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bilibili.lib.neuron.model.material.PublicHeader;
import com.bilibili.lib.neuron.util.ParcelMapUtils;
import com.bilibili.lib.neuron.util.PublicHeaderProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NeuronEvent implements Parcelable {
    /**
     * Rebuilds a plain NeuronEvent through the Parcel constructor; each subclass declares its own
     * CREATOR so the reader gets the subclass with its extra fields.
     */
    public static final Creator<NeuronEvent> CREATOR = new Creator<NeuronEvent>() {
        @Override
        public NeuronEvent createFromParcel(Parcel parcel) {
            return new NeuronEvent(parcel);
        }

        @Override
        public NeuronEvent[] newArray(int size) {
            return new NeuronEvent[size];
        }
    };

    /**
     * 事件 id，默认为 001538
     */
    @NonNull
    public final String eventId;
    /**
     * 1：PageView, 2: Click, 3: Exposure
     */
    private final int category;
    /**
     * 事件名称
     */
    public final String eventName;
    /**
     * 是否立即上报
     */
    public boolean immediate;

    public final int source;
    /**
     * 该条数据创建时间
     */
    public final long createTime;
    /**
     * 扩展字段
     */
    @NonNull
    public final Map<String, String> params;
    /**
     * 通用参数
     */
    @NonNull
    public final PublicHeader header;

    /**
     * Priority, timestamp and durationMs start at zero and extraInfo starts as an empty string
     * until their setters run.
     */
    private int priority;

    protected String extraInfo = "";

    private long timestamp;

    private long durationMs;

    /**
     * Stores every argument as given: params is neither copied nor filtered here, unlike in the
     * short constructor.
     */
    public NeuronEvent(boolean immediate, @NonNull String eventId, @NonNull String eventName,
                       @NonNull Map<String, String> params, long createTime, int category,
                       @NonNull PublicHeader header, int source) {
        this.immediate = immediate;
        this.category = category;
        this.eventName = eventName;
        this.params = params;
        this.source = source;
        this.eventId = eventId;
        this.header = header;
        this.createTime = createTime;
    }

    /**
     * The type argument becomes the category. params is cleaned in place, so the caller's own map
     * loses its null entries; the header comes from the provider singleton at construction time
     * and createTime from the current clock.
     */
    public NeuronEvent(boolean immediate, int type, @NonNull String eventName, @NonNull Map<String, String> params,
                       int source) {
        this.immediate = immediate;
        this.category = type;
        this.eventName = eventName;
        this.params = filterNullEntries(params);
        this.source = source;
        this.eventId = "001538";
        this.header = PublicHeaderProvider.getInstance().getPublicHeader();
        this.createTime = System.currentTimeMillis();
    }

    /**
     * False for a null or empty id; the short constructor always sets a non-empty one.
     */
    public boolean hasEventId() {
        return !TextUtils.isEmpty(eventId);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns this so it can be chained after construction, unlike the other setters. durationMs
     * is not written by writeToParcel, so a copy read back from a Parcel has it at zero.
     */
    public NeuronEvent setDurationMs(long durationMs) {
        this.durationMs = durationMs;
        return this;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public int getPriority() {
        return priority;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getCategory() {
        return category;
    }

    public int getSource() {
        return source;
    }

    /**
     * Removes, through the iterator, every entry whose key or value is null and returns the same
     * map object, not a copy: {a=1, b=null} leaves as {a=1}. The map must support iterator removal
     * whenever it holds such an entry; an empty map passes through unchanged.
     */
    private Map<String, String> filterNullEntries(@NonNull Map<String, String> originalParams) {
        for (Iterator<Map.Entry<String, String>> it = originalParams.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> item = it.next();
            String key = item.getKey();
            String value = item.getValue();

            if (key == null || value == null) {
                it.remove();
            }
        }

        return originalParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write sequence must match the Parcel constructor field by field; subclasses call
        // this first and then append their own fields.
        parcel.writeLong(this.timestamp);
        parcel.writeString(this.eventName);
        // The boolean travels as one byte, 1 for true and 0 for false, and is read back as true
        // for any non-zero byte.
        parcel.writeByte(this.immediate ? (byte) 1 : (byte) 0);
        parcel.writeLong(this.createTime);
        parcel.writeString(this.eventId);
        ParcelMapUtils.writeStringMap(parcel, this.params);
        parcel.writeParcelable(this.header, flags);
        parcel.writeString(this.extraInfo);
        parcel.writeInt(this.priority);
        parcel.writeInt(this.category);
        parcel.writeInt(this.source);
    }

    public NeuronEvent(Parcel parcel) {
        this.timestamp = parcel.readLong();
        this.eventName = parcel.readString();
        this.immediate = parcel.readByte() != 0;
        this.createTime = parcel.readLong();
        this.eventId = parcel.readString();
        // Params always arrive in a fresh HashMap filled by ParcelMapUtils, never in the sender's
        // map object.
        Map<String, String> params1 = new HashMap();
        ParcelMapUtils.readStringMap(parcel, params1);
        this.params = params1;
        // PublicHeader's class loader is passed so the nested Parcelable can be found when the
        // header is unparceled.
        this.header = (PublicHeader) parcel.readParcelable(PublicHeader.class.getClassLoader());

        this.extraInfo = parcel.readString();
        this.priority = parcel.readInt();
        this.category = parcel.readInt();
        this.source = parcel.readInt();
    }
}
