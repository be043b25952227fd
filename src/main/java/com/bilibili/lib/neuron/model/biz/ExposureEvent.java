/*
 * Exposure analytics event that carries a list of ExposureContent items on top of the NeuronEvent
 * fields. The short constructor fixes the category to 3; the full one takes the category and
 * header as given. When parceled, the base fields go first and the list is appended, and the
 * Parcel constructor reads them back in that order into a new ArrayList.
 */
package com.bilibili.lib.neuron.model.biz;

import android.os.Parcel;

import androidx.annotation.NonNull;

import com.bilibili.lib.neuron.model.NeuronEvent;
import com.bilibili.lib.neuron.model.material.PublicHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ExposureEvent extends NeuronEvent {

    @NonNull
    private final List<ExposureContent> contents;

    public ExposureEvent(boolean immediate, @NonNull String eventId, @NonNull String eventName,
                         @NonNull Map<String, String> params,
                         long createTime, int category, @NonNull PublicHeader header,
                         @NonNull List<ExposureContent> contents, int source) {
        super(immediate, eventId, eventName, params, createTime, category, header, source);
        // The list reference is kept as given, not copied.
        this.contents = contents;
    }

    public ExposureEvent(boolean immediate, @NonNull String eventName,
                         @NonNull List<ExposureContent> contents, @NonNull Map<String, String> params, int source) {
        super(immediate, 3, eventName, params, source);
        this.contents = contents;
    }

    @NonNull
    public List<ExposureContent> getContents() {
        return contents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // writeList stores each element together with its type, so the reading side needs a class
        // loader that can find ExposureContent.
        parcel.writeList(contents);
    }

    public ExposureEvent(Parcel parcel) {
        super(parcel);
        contents = new ArrayList();
        // Read after the base fields to match writeToParcel; the class loader lets each
        // ExposureContent be rebuilt through its CREATOR.
        parcel.readList(contents, ExposureContent.class.getClassLoader());
    }

    public static final Creator<ExposureEvent> CREATOR = new Creator<ExposureEvent>() {
        @Override
        public ExposureEvent createFromParcel(Parcel parcel) {
            return new ExposureEvent(parcel);
        }

        @Override
        public ExposureEvent[] newArray(int size) {
            return new ExposureEvent[size];
        }
    };
}
