package app.core;

import android.os.Parcel;

import java.util.Map;

/** Writes a string map to a parcel as its size and then each key and value, and reads it back. */
public final class ParcelMaps {
    private ParcelMaps() {
    }

    public static void writeMap(Parcel dest, Map<String, String> map) {
        if (map == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(map.size());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public static void readMap(Parcel in, Map<String, String> map) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            map.put(in.readString(), in.readString());
        }
    }
}
