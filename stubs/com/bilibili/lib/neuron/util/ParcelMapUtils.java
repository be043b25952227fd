/* Stand-in for the bilibili neuron statistics SDK's parcel helper, which cannot be had here. */
package com.bilibili.lib.neuron.util;

import android.os.Parcel;

import java.util.Map;

/**
 * Writes a string map to a parcel as its size and then its keys and values, and reads it back.
 */
public final class ParcelMapUtils {
    private ParcelMapUtils() {
    }

    public static void writeStringMap(Parcel parcel, Map<String, String> map) {
        parcel.writeInt(map.size());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            parcel.writeString(entry.getKey());
            parcel.writeString(entry.getValue());
        }
    }

    public static void readStringMap(Parcel parcel, Map<String, String> map) {
        int size = parcel.readInt();
        for (int i = 0; i < size; i++) {
            map.put(parcel.readString(), parcel.readString());
        }
    }
}
