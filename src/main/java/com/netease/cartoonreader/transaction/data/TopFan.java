package com.netease.cartoonreader.transaction.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carried inside a comic's info and kept with its subscription across a Parcel.
 */
public class TopFan implements Parcelable {

    /** The fan's avatar, which the detail screen's fan rank shows. */
    public String avatar;

    public static final Parcelable.Creator<TopFan> CREATOR = new Parcelable.Creator<TopFan>() {
        public TopFan createFromParcel(Parcel source) {
            TopFan fan = new TopFan();
            fan.avatar = source.readString();
            return fan;
        }

        public TopFan[] newArray(int size) {
            return new TopFan[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar);
    }
}
