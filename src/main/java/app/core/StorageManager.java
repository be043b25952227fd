package app.core;

import android.content.Context;

import java.io.File;

/** Where the app keeps the comics it is given: the storage folder chosen in the settings. */
public class StorageManager {
    private static StorageManager instance;
    private final Context context;

    private StorageManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized StorageManager getInstance(Context context) {
        if (instance == null) {
            instance = new StorageManager(context);
        }
        return instance;
    }

    public File getRootDir() {
        return new File(CacheStore.getStringWithContext(context));
    }
}
