/*
 * Parcelable download state for a game package: id, download URL, status, progress percent, size
 * text and detail page. The parcel constructor and `writeToParcel` both use the order detailh5,
 * id, download_url, status, percent, size.
 */
package com.netease.cartoonreader.transaction.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 游戏下载信息
 */

public class GameApkInfo implements Parcelable {

    public String id;
    public @Nullable String download_url;
    public int status;
    public float percent; //下载进度
    public String size;
    public String detailh5;

    public GameApkInfo() {

    }

    /**
     * Sets only id and status; the other fields keep their defaults of null or 0.
     */
    public GameApkInfo(String id, int status) {
        this.id = id;
        this.status = status;
    }

    /**
     * Must read in the same order `writeToParcel` writes, beginning with `detailh5` rather than
     * `id`.
     */
    protected GameApkInfo(Parcel in) {
        detailh5 = in.readString();
        id = in.readString();
        download_url = in.readString();
        status = in.readInt();
        percent = in.readFloat();
        size = in.readString();
    }

    public static final Creator<GameApkInfo> CREATOR = new Creator<GameApkInfo>() {
        @Override
        public GameApkInfo createFromParcel(@NonNull Parcel in) {
            return new GameApkInfo(in);
        }

        @Override
        public GameApkInfo[] newArray(int size) {
            return new GameApkInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this order in step with the parcel constructor above.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(detailh5);
        dest.writeString(id);
        dest.writeString(download_url);
        dest.writeInt(status);
        dest.writeFloat(percent);
        dest.writeString(size);
    }
}
