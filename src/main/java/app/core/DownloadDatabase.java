/*
 * Opens a versioned SQLite database for downloads and defines its one table. On creation it builds
 * the table from a list of column name and type pairs. On any upgrade it drops every table in
 * TableNames.ALL and creates them again, so stored rows do not survive a version change.
 * getInstance hands out one shared instance held in a static field.
 */
package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

public class DownloadDatabase extends SchemaHelper {

    /**
     * Raising this makes onUpgrade run, which drops and recreates the tables.
     */
    private static final int VERSION = 1;

    @Nullable2
    private static DownloadDatabase instance;

    /**
     * 返回单一实例
     * @param context 上下文
     * @return DownloadDatabase 单一实例
     */
    @Nullable2
    public static DownloadDatabase getInstance(final Context context) {
        // Created on the first call; later calls return the same object whatever context they
        // pass.
        if (instance == null) {
            instance = new DownloadDatabase(context);
        }
        return instance;
    }

    public DownloadDatabase(final Context context) {
        super(context, DatabaseNames.DOWNLOAD, null, VERSION);
    }

    @Override
    protected void dropAllTables(@NonNull final SQLiteDatabase db) {
        this.dropTables(db, TableNames.ALL);
    }

    @Override
    public void onCreate(@NonNull final SQLiteDatabase db) {
        this.createTables(db);
    }

    @Override
    public void onUpgrade(@NonNull final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        this.dropTables(db, TableNames.ALL);
        this.createTables(db);
    }

    private void createTables(@NonNull final SQLiteDatabase db) {
        // Fourteen columns are listed, kept in the order they are added; some names and types are
        // decoded from byte arrays.
        List<NamedValue2> infoPairs = new LinkedList<NamedValue2>();
        infoPairs.add(new NamedValue2("", StringDecoder.decode(new byte[]{})));
        infoPairs.add(new NamedValue2("url", StringDecoder.decode(new byte[]{})));
        infoPairs.add(new NamedValue2(StringDecoder.decode(new byte[]{}), "TEXT"));
        infoPairs.add(new NamedValue2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
        infoPairs.add(new NamedValue2(StringDecoder.decode(new byte[]{}), "TEXT"));
        infoPairs.add(new NamedValue2("etag", "TEXT"));
        infoPairs.add(new NamedValue2(StringDecoder.decode(new byte[]{}), "TEXT"));
        infoPairs.add(new NamedValue2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
        infoPairs.add(new NamedValue2("path", "TEXT"));
        infoPairs.add(new NamedValue2(StringDecoder.decode(new byte[]{}), "TEXT"));
        infoPairs.add(new NamedValue2(StringDecoder.decode(new byte[]{}), "TEXT"));
        infoPairs.add(new NamedValue2("mime", "TEXT"));
        infoPairs.add(new NamedValue2("type", StringDecoder.decode(new byte[]{})));
        infoPairs.add(new NamedValue2("data", "TEXT"));

        final String tableName = StringDecoder.decode(new byte[]{});
        // The table name and the final argument also come from the decoder.
        this.createTable(db, tableName, infoPairs, StringDecoder.decode(new byte[]{}));

    }
}
