package com.netease.cartoonreader.transaction.data;

import app.core.NonNull;

import android.os.Parcel;
import android.os.Parcelable;

public class UnreadMessage implements Parcelable {
    private int have;
    private int feedback;
    private long newThemeTime, newBgTime, newPendantTime;

    public int getHave() {
        return have;
    }

    public void setHave(int have) {
        this.have = have;
    }

    public int getFeedback() {
        return feedback;
    }

    public void setFeedback(int feedback) {
        this.feedback = feedback;
    }

    public long getNewThemeTime() {
        return newThemeTime;
    }

    public void setNewThemeTime(long newThemeTime) {
        this.newThemeTime = newThemeTime;
    }

    public long getNewBgTime() {
        return newBgTime;
    }

    public void setNewBgTime(long newBgTime) {
        this.newBgTime = newBgTime;
    }

    public long getNewPendantTime() {
        return newPendantTime;
    }

    public void setNewPendantTime(long newPendantTime) {
        this.newPendantTime = newPendantTime;
    }

    public UnreadMessage() {

    }

    protected UnreadMessage(Parcel in) {
        have = in.readInt();
        feedback = in.readInt();
        newThemeTime = in.readLong();
        newBgTime = in.readLong();
        newPendantTime = in.readLong();
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(have);
        dest.writeInt(feedback);
        dest.writeLong(newThemeTime);
        dest.writeLong(newBgTime);
        dest.writeLong(newPendantTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UnreadMessage> CREATOR = new Creator<UnreadMessage>() {
        @Override
        public UnreadMessage createFromParcel(@NonNull Parcel in) {
            return new UnreadMessage(in);
        }

        @Override
        public UnreadMessage[] newArray(int size) {
            return new UnreadMessage[size];
        }
    };
}
