package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.netease.cartoonreader.provider.ComicDBHelper;

/**
 * The database that holds the downloads, the one the comic provider serves.
 */
public final class DbHelperProvider {

    private DbHelperProvider() {
    }

    public static SQLiteOpenHelper getHelper(Context context) {
        return ComicDBHelper.getInstance(context);
    }
}
