/*
 * Stores booleans in a Parcel as int 1 or 0; reading treats any non-zero int as true.
 */
package app.core;

import android.os.Parcel;

public final class ParcelBooleans {
    private ParcelBooleans() {
    }

    public static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }

    public static void writeBoolean(Parcel parcel, boolean z) {
        parcel.writeInt(z ? 1 : 0);
    }
}
