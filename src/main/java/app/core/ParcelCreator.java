/*
 * Builds an object from a Parcel with a supplied class loader, and creates arrays of the element
 * type.
 */
package app.core;

import android.os.Parcel;

@Deprecated
public interface ParcelCreator<T> {
    T createFromParcel(Parcel source, ClassLoader loader);
    T[] newArray(int size);
}
