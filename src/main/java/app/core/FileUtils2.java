package app.core;

import android.content.Context;
import android.os.StatFs;

/** Sizes of the device's storage. */
public final class FileUtils2 {

    private FileUtils2() {
    }

    /** The bytes still free where the app keeps its files. */
    public static long getStorageSize(Context context) {
        return new StatFs(context.getFilesDir().getPath()).getAvailableBytes();
    }
}
