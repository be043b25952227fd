package com.netease.cartoonreader.transaction.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carried inside a comic's info and kept with its subscription across a Parcel.
 */
public class LabelInfo implements Parcelable {

    /** What the label marks; the shelf leaves out those of type 3. */
    public int type;

    public static final Parcelable.Creator<LabelInfo> CREATOR = new Parcelable.Creator<LabelInfo>() {
        public LabelInfo createFromParcel(Parcel source) {
            LabelInfo label = new LabelInfo();
            label.type = source.readInt();
            return label;
        }

        public LabelInfo[] newArray(int size) {
            return new LabelInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
    }
}
