/*
 * One voter entry with nickname, avatar, message, time and vote count, passable between Android
 * components through a Parcel in a fixed field order.
 */
package com.netease.cartoonreader.transaction.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class VotedUserInfo implements Parcelable {
    public String nickname;
    public String avatar;
    public String comment;// 留言
    public long time;
    public int count;// 投票数量

    /**
     * Reads the five fields in the order writeToParcel writes them. It is the only constructor, so
     * every instance is built from a Parcel.
     */
    public VotedUserInfo(Parcel in) {
        nickname = in.readString();
        avatar = in.readString();
        comment = in.readString();
        time = in.readLong();
        count = in.readInt();
    }

    /**
     * Android uses it to rebuild single entries and arrays of entries from a Parcel.
     */
    public static final Creator<VotedUserInfo> CREATOR = new Creator<VotedUserInfo>() {
        @Override
        public VotedUserInfo createFromParcel(@NonNull Parcel in) {
            return new VotedUserInfo(in);
        }

        @Override
        public VotedUserInfo[] newArray(int size) {
            return new VotedUserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(comment);
        dest.writeLong(time);
        dest.writeInt(count);
    }
}
