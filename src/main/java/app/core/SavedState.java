/*
 * Parcelable snapshot of pages, page ids, tabs, the selected index and a mode value. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR
 * rebuilds instances through that constructor.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedState implements Parcelable {
    ListPage[] pages;

    int[] pageIds;

    ExtraInfo[] tabs;

    /**
     * -1 means that no index has been selected.
     */
    int selectedIndex = -1;

    int mode;

    public SavedState() {
    }

    public SavedState(Parcel source) {
        // Reads must follow the write order in writeToParcel, or later fields would get the wrong
        // bytes.
        pages = source.createTypedArray(ListPage.CREATOR);
        pageIds = source.createIntArray();
        tabs = source.createTypedArray(ExtraInfo.CREATOR);
        selectedIndex = source.readInt();
        mode = source.readInt();
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(pages, flags);
        dest.writeIntArray(pageIds);
        dest.writeTypedArray(tabs, flags);
        dest.writeInt(selectedIndex);
        dest.writeInt(mode);
    }

    public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
        @Override
        public SavedState createFromParcel(Parcel source) {
            return new SavedState(source);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    };
}
