/*
 * Click analytics event: a NeuronEvent subclass with no fields of its own, whose short constructor
 * fixes the category to 2, matching PageType.CLICK. Parceling is left entirely to the base class,
 * and its own CREATOR makes the receiving side rebuild a ClickEvent rather than a plain
 * NeuronEvent.
 */
package com.bilibili.lib.neuron.model.biz;

import android.os.Parcel;

import androidx.annotation.NonNull;

import com.bilibili.lib.neuron.model.NeuronEvent;
import com.bilibili.lib.neuron.model.material.PublicHeader;

import java.util.Map;

public final class ClickEvent extends NeuronEvent {

    public ClickEvent(boolean immediate, @NonNull String eventId, @NonNull String eventName,
                      @NonNull Map<String, String> params, long createTime,
                      int category, @NonNull PublicHeader header, int source) {
        super(immediate, eventId, eventName, params, createTime, category, header, source);
    }

    public ClickEvent(boolean immediate, @NonNull String eventName, @NonNull Map<String, String> params, int source) {
        super(immediate, 2, eventName, params, source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Nothing is appended after the base fields, so the Parcel constructor only needs to call
        // super.
        super.writeToParcel(parcel, flags);
    }

    public ClickEvent(Parcel parcel) {
        super(parcel);
    }

    public static final Creator<ClickEvent> CREATOR = new Creator<ClickEvent>() {
        @Override
        public ClickEvent createFromParcel(Parcel parcel) {
            return new ClickEvent(parcel);
        }

        @Override
        public ClickEvent[] newArray(int size) {
            return new ClickEvent[size];
        }
    };
}
