/*
 * Page-view analytics event that adds page id, index, start time, stay time and duration to the
 * NeuronEvent fields. The short constructor fixes the category to 1, matching PageType.PAGE_VIEW,
 * and fills all page fields, while the full constructor leaves them at their defaults until the
 * setters run. Parceling appends the page fields after the base ones, in one order that the Parcel
 * constructor repeats.
 */
package com.bilibili.lib.neuron.model.biz;

import android.os.Parcel;

import androidx.annotation.NonNull;

import com.bilibili.lib.neuron.model.NeuronEvent;
import com.bilibili.lib.neuron.model.material.PublicHeader;

import java.util.Map;

public final class PageViewEvent extends NeuronEvent {

    @NonNull
    private String pageId;
    private int pageIndex;
    private long pageStartTime;
    private long pageStayTime;
    private long pageDuration;

    /**
     * Page fields are not set here: pageId stays null and the numbers stay zero unless the setters
     * are called.
     */
    public PageViewEvent(boolean immediate, @NonNull String eventId, @NonNull String eventName,
                         @NonNull Map<String, String> params,
                         long createTime, int category, @NonNull PublicHeader header, int source) {
        super(immediate, eventId, eventName, params, createTime, category, header, source);
    }

    /**
     * Callers must pass pageDuration before pageStayTime at the end of the argument list; both are
     * longs, so swapping them compiles without complaint.
     */
    public PageViewEvent(boolean immediate, @NonNull String eventName, @NonNull String pageId, int pageIndex,
                         long pageStartTime, @NonNull Map<String, String> params, int source,
                         long pageDuration, long pageStayTime) {
        super(immediate, 1, eventName, params, source);
        this.pageId = pageId;
        this.pageIndex = pageIndex;
        this.pageStartTime = pageStartTime;
        this.pageDuration = pageDuration;
        this.pageStayTime = pageStayTime;
    }

    @NonNull
    public String getPageId() {
        return pageId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public long getPageStartTime() {
        return pageStartTime;
    }

    public long getPageDuration() {
        return pageDuration;
    }

    public long getPageStayTime() {
        return pageStayTime;
    }

    public void setPageId(@NonNull String pageId) {
        this.pageId = pageId;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageStartTime(long pageStartTime) {
        this.pageStartTime = pageStartTime;
    }

    /**
     * The two time setters return this for chaining; the other setters return nothing.
     */
    public PageViewEvent setPageDuration(long pageDuration) {
        this.pageDuration = pageDuration;
        return this;
    }

    public PageViewEvent setPageStayTime(long pageStayTime) {
        this.pageStayTime = pageStayTime;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Page fields follow the base fields in this exact sequence, pageDuration before
        // pageStayTime, and the Parcel constructor must read them the same way.
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.pageId);
        parcel.writeInt(this.pageIndex);
        parcel.writeLong(this.pageStartTime);
        parcel.writeLong(this.pageDuration);
        parcel.writeLong(this.pageStayTime);
    }

    public PageViewEvent(Parcel parcel) {
        super(parcel);
        this.pageId = parcel.readString();
        this.pageIndex = parcel.readInt();
        this.pageStartTime = parcel.readLong();
        this.pageDuration = parcel.readLong();
        this.pageStayTime = parcel.readLong();
    }

    public static final Creator<PageViewEvent> CREATOR = new Creator<PageViewEvent>() {
        @Override
        public PageViewEvent createFromParcel(Parcel parcel) {
            return new PageViewEvent(parcel);
        }

        @Override
        public PageViewEvent[] newArray(int size) {
            return new PageViewEvent[size];
        }
    };
}
