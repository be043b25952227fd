package com.netease.cartoonreader.transaction.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carried inside a comic's info and kept with its subscription across a Parcel.
 */
public class LabelInfo implements Parcelable {

    /** What the label marks; the shelf leaves out those of type 3. */
    public int type;

    /** The label's words, shown on a comic's cover. */
    public String text;

    public static final Parcelable.Creator<LabelInfo> CREATOR = new Parcelable.Creator<LabelInfo>() {
        public LabelInfo createFromParcel(Parcel source) {
            LabelInfo label = new LabelInfo();
            label.type = source.readInt();
            label.text = source.readString();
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
        dest.writeString(text);
    }
}
