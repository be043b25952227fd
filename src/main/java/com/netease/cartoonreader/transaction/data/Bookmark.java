/*
 * Holds one bookmark's fields and lets Android flatten it into a Parcel and rebuild it through
 * CREATOR.
 */
package com.netease.cartoonreader.transaction.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Bookmark implements Parcelable {

    String id;
    Long updated;
    public String secId;
    public String pid;
    public String desc;
    public int page;

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so changing one order
     * without the other shifts every later field.
     */
    public Bookmark(Parcel p){
        id = p.readString();
        updated= p.readLong();
        secId=p.readString();
        pid=p.readString();
        desc=p.readString();
        page=p.readInt();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        // The Long is unboxed here, so updated must be non-null before writing, or a
        // NullPointerException is thrown.
        parcel.writeLong(updated);
        parcel.writeString(secId);
        parcel.writeString(pid);
        parcel.writeString(desc);
        parcel.writeInt(page);
    }

    /**
     * newArray only sizes the array, so newArray(3) holds three nulls.
     */
    public static final Creator<Bookmark> CREATOR = new Creator<Bookmark>() {

        @Override
        public Bookmark createFromParcel(Parcel parcel) {
            return new Bookmark(parcel);
        }

        @Override
        public Bookmark[] newArray(int i) {
            return new Bookmark[i];
        }
    };
}
