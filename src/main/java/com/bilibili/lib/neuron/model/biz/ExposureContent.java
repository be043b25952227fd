/*
 * One exposed item inside an exposure event: a content id plus a string map, parceled as the id
 * followed by the map. The public constructor keeps the given map reference, while the Parcel
 * constructor fills a fresh HashMap.
 */
package com.bilibili.lib.neuron.model.biz;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.bilibili.lib.neuron.util.ParcelMapUtils;

import java.util.HashMap;
import java.util.Map;

public final class ExposureContent implements Parcelable {

    @NonNull
    private final String contentId;

    @NonNull
    private Map<String, String> params;

    /**
     * Keeps the caller's map reference, so later changes to that map show through getParams.
     */
    public ExposureContent(@NonNull String contentId, @NonNull Map<String, String> params) {
        this.contentId = contentId;
        this.params = params;
    }

    @NonNull
    public String getContentId() {
        return contentId;
    }

    @NonNull
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order, id then map, must match the Parcel constructor below.
        parcel.writeString(contentId);
        ParcelMapUtils.writeStringMap(parcel, this.params);
    }

    protected ExposureContent(Parcel in) {
        this.contentId = in.readString();

        params = new HashMap();
        ParcelMapUtils.readStringMap(in, params);
    }

    public static final Creator<ExposureContent> CREATOR = new Creator<ExposureContent>() {
        @Override
        public ExposureContent createFromParcel(Parcel parcel) {
            return new ExposureContent(parcel);
        }

        @Override
        public ExposureContent[] newArray(int size) {
            return new ExposureContent[size];
        }
    };
}
