/*
 * Holds a fan's nickname and avatar and is Parcelable, but its parcel form carries no fields.
 */
package com.netease.cartoonreader.transaction.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carried inside a comic's info and kept with its subscription across a Parcel.
 */
public class FanInfo implements Parcelable {
    public String nickname;
    public String avatar;


    /**
     * This reads nothing from the source, so after a Parcel round trip nickname and avatar are
     * null.
     */
    public static final Parcelable.Creator<FanInfo> CREATOR = new Parcelable.Creator<FanInfo>() {
        public FanInfo createFromParcel(Parcel source) {
            return new FanInfo();
        }

        public FanInfo[] newArray(int size) {
            return new FanInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This writes nothing, to match createFromParcel; any field added here must be read back there
     * in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
