package com.netease.cartoonreader.widget;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreator implements ParcelableCompatCreatorCallbacks<CustomViewPager.SavedState> {
    @Override
    public CustomViewPager.SavedState createFromParcel(Parcel in, ClassLoader loader) {
        // The loader is passed on so SavedState can read the parcel with it.
        return new CustomViewPager.SavedState(in, loader);
    }
    @Override
    public CustomViewPager.SavedState[] newArray(int size) {
        return new CustomViewPager.SavedState[size];
    }
}
