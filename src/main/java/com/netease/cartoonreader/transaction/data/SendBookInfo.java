/*
 * Book and sent-chapter data that can be passed between Android components through a Parcel.
 * writeToParcel and the Parcel constructor move the ten fields in one shared order, and CREATOR
 * rebuilds instances from that stream.
 */
package com.netease.cartoonreader.transaction.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 *  Title: 推喜欢书籍信息
 *
 */

@SuppressWarnings({"unused", "CanBeFinal"})
public class SendBookInfo implements Parcelable {

    public String id;
    public String secId;
    public String title;
    public String brief;
    public String cover;

    public String secTitle;
    public int sendStatus;
    public long sendTime;
    public String sendCode;
    public int coins;

    public SendBookInfo() {
    }

    // Reads fields in exactly the order writeToParcel writes them. Both methods put secTitle
    // before cover, which differs from the declaration order, so a new field must go at the same
    // position in both or every later field is read into the wrong slot.
    protected SendBookInfo(Parcel in) {
        id = in.readString();
        secId = in.readString();
        title = in.readString();
        brief = in.readString();
        secTitle = in.readString();
        cover = in.readString();
        sendStatus = in.readInt();
        sendTime = in.readLong();
        sendCode = in.readString();
        coins = in.readInt();
    }

    // Required by the Parcelable contract; Android calls it to rebuild single objects and arrays
    // read from a Parcel.
    public static final Creator<SendBookInfo> CREATOR = new Creator<SendBookInfo>() {
        @Override
        public SendBookInfo createFromParcel(@NonNull Parcel in) {
            return new SendBookInfo(in);
        }

        @Override
        public SendBookInfo[] newArray(int size) {
            return new SendBookInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(secId);
        dest.writeString(title);
        dest.writeString(brief);
        dest.writeString(secTitle);
        dest.writeString(cover);
        dest.writeInt(sendStatus);
        dest.writeLong(sendTime);
        dest.writeString(sendCode);
        dest.writeInt(coins);
    }
}
