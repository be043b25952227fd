/*
 * Parcelable.Creator for ComicCatalog: both interface methods forward to public helpers that
 * rebuild a catalog through ComicCatalog's Parcel constructor or allocate an empty array.
 */
package com.netease.cartoonreader.transaction.local;

import android.os.Parcel;
import android.os.Parcelable;

final class ComicCatalogCreator implements Parcelable.Creator<ComicCatalog> {
    @Override
    public ComicCatalog createFromParcel(Parcel source) {
        return createCatalog(source);
    }

    @Override
    public ComicCatalog[] newArray(int size) {
        return newCatalogArray(size);
    }

    public ComicCatalog createCatalog(Parcel source) {
        // The read order is set by ComicCatalog's Parcel constructor, so it must match the order
        // the catalog was written in.
        return new ComicCatalog(source);
    }

    public ComicCatalog[] newCatalogArray(int size) {
        // Every slot starts as null.
        return new ComicCatalog[size];
    }

}
