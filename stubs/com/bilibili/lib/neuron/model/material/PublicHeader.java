/* Stand-in for the bilibili neuron statistics SDK's common event header, which cannot be had here. */
package com.bilibili.lib.neuron.model.material;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parameters every statistics event carries; this stand-in carries none.
 */
public class PublicHeader implements Parcelable {

    public static final Creator<PublicHeader> CREATOR = new Creator<PublicHeader>() {
        @Override
        public PublicHeader createFromParcel(Parcel in) {
            return new PublicHeader();
        }

        @Override
        public PublicHeader[] newArray(int size) {
            return new PublicHeader[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
