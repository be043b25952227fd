/*
 * Parcelable.Creator for Subscribe: createFromParcel rebuilds one through the Subscribe(Parcel)
 * constructor, and newArray returns an empty Subscribe array of the requested length.
 */
package com.netease.cartoonreader.transaction.local;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The raw Creator type makes both interface methods return Object and Object[], and they delegate
 * to the typed helpers.
 */
final class SubscribeCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        Subscribe subscribe = readSubscribe(parcel);
        return subscribe;
    }

    @Override
    public Object[] newArray(int size) {
        Subscribe[] newSubscribeArray = newSubscribeArray(size);
        return newSubscribeArray;
    }

    public Subscribe readSubscribe(Parcel s) {
        return new Subscribe(s);
    }

    public Subscribe[] newSubscribeArray(int len) {
        return new Subscribe[len];
    }
}
