/*
 * Holds a list position and a visibility state for exposure tracking, and carries both across
 * boundaries as a Parcelable. The parcel format is two ints, position then visibleState. The
 * Parcel constructor must read them in the same order writeToParcel writes them, so any new field
 * has to be added to both together. The no-arg constructor sets both fields to STATE_UNKNOWN (-1).
 */
package com.netease.exposurestatis.detector;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ExposureInfo implements Parcelable{
    public static final int STATE_UNKNOWN = -1;
    public static final int STATE_INVISIBLE = 0;
    public static final int STATE_VISIBLE = 1;

    /**
     * Status has SOURCE retention and no listed values, so it is not kept in the class file and
     * checks nothing; setVisibleState accepts any int.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    private int position; //位置标识
    private int visibleState; //曝光状态

    public ExposureInfo(int position, @Status int visibleState) {
        this.position = position;
        this.visibleState = visibleState;
    }

    public ExposureInfo() {
        this(STATE_UNKNOWN, STATE_UNKNOWN);
    }

    /**
     * The read order here must match the write order in writeToParcel.
     */
    protected ExposureInfo(Parcel in) {
        position = in.readInt();
        visibleState = in.readInt();
    }

    public static final Creator<ExposureInfo> CREATOR = new Creator<ExposureInfo>() {
        @Override
        public ExposureInfo createFromParcel(Parcel in) {
            return new ExposureInfo(in);
        }

        @Override
        public ExposureInfo[] newArray(int size) {
            return new ExposureInfo[size];
        }
    };

    public int getPosition() {
        return position;
    }

    public int getVisibleState() {
        return visibleState;
    }

    public void setPosition(int pos) {
        this.position = pos;
    }

    public void setVisibleState(int state) {
        this.visibleState = state;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeInt(visibleState);
    }
}
