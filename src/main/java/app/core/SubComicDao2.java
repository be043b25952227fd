/*
 * Stores lists and maps under an integer id as rows of (id, key, value) text in one table. There
 * is one save and load pair per shape: plain strings, DownloadItem id and order pairs, string
 * lists per key, and Gson-encoded ReadRecord.ReadItem lists or single items per key. Each save
 * compiles one statement from decoded SQL text plus the column list, then runs it once per row
 * inside a single transaction on the SubComicDBHelper database. Each load queries SubComicProvider
 * for all rows with that id and rebuilds the shape, so an id must be read back with the loader
 * matching the saver used. clearAll removes rows across all positive ids.
 */
package app.core;

import com.netease.cartoonreader.provider.SubComicDBHelper;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.netease.cartoonreader.provider.SubComicProvider;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 子漫表的读写工具
 */
public class SubComicDao2 {

    /**
     * The projection order sets the cursor indexes below: id at 0, key at 1, value at 2.
     */
    @NonNull
    static String[] COLUMNS = new String[]{
            DbContract.SubComicSchema.ID_COLUMN,
            DbContract.SubComicSchema.KEY_COLUMN,
            DbContract.SubComicSchema.VALUE_COLUMN
    };

    public static final int ID_COLUMN = 0;
    public static final int KEY_COLUMN = 1;
    public static final int VALUE_COLUMN = 2;

    public static boolean saveStrings(Context context, int id, List<String> dataList) {
        String sqlStart = StringDecoder.decode(new byte[]{});
        String sqlMiddle = StringDecoder.decode(new byte[]{});
        String sqlEnd = StringDecoder.decode(new byte[]{});
        SQLiteDatabase database = SubComicDBHelper.getInstance(context).getWritableDatabase();
        // Parameters 1, 2 and 3 follow the column list, so every save binds id, key and value in
        // that order; the statement is compiled once and reused for each row.
        SQLiteStatement statement = database.compileStatement(sqlStart + sqlMiddle + "(" + DbContract.SubComicSchema.ID_COLUMN + "," + DbContract.SubComicSchema.KEY_COLUMN + "," + DbContract.SubComicSchema.VALUE_COLUMN + ")" + sqlEnd);
        // All rows of one call are committed together when endTransaction follows
        // setTransactionSuccessful.
        database.beginTransaction();
        // Each string becomes the key of its own row; an empty list writes no rows but still
        // returns true.
        for (String text : dataList) {
            statement.bindLong(1, id);
            bindText(statement, 2, text);
            // The value is an empty string, and loadStrings reads only the key column.
            bindText(statement, 3, "");
            statement.execute();
        }
        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
        return true;
    }

    @NonNull
    public static List<String> loadStrings(@Nullable Context context, int id) {
        List<String> dataList = new LinkedList<>();
        if (context != null) {
            SubComicProvider dbProvider = getProvider(context);
            Cursor cursor = dbProvider.query(DbContract.SubComicSchema.CONTENT_URI, COLUMNS,
                    DbContract.SubComicSchema.ID_COLUMN + "=" + id,
                    null, null);
            if (cursor != null) {
                // moveToFirst is false on an empty cursor, which skips the do-while loop.
                if (cursor.moveToFirst()) {
                    do {
                        String text = cursor.getString(SubComicDao2.KEY_COLUMN);
                        dataList.add(text);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return dataList;
    }

    public static boolean saveItems(Context context, int id, List<DownloadItem> downloadList) {
        String sqlStart = StringDecoder.decode(new byte[]{});
        String sqlMiddle = StringDecoder.decode(new byte[]{});
        String sqlEnd = StringDecoder.decode(new byte[]{});
        SQLiteDatabase database = SubComicDBHelper.getInstance(context).getWritableDatabase();
        SQLiteStatement statement = database.compileStatement(sqlStart + sqlMiddle + "(" + DbContract.SubComicSchema.ID_COLUMN + "," + DbContract.SubComicSchema.KEY_COLUMN + "," + DbContract.SubComicSchema.VALUE_COLUMN + ")" + sqlEnd);
        database.beginTransaction();
        for (DownloadItem item : downloadList) {
            statement.bindLong(1, id);
            // The key holds the item id and the value holds the order as decimal text; for
            // example, order 5 is stored as "5".
            bindText(statement, 2, item.getId());
            bindText(statement, 3, String.valueOf(item.getOrder()));
            statement.execute();
        }
        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
        return true;
    }

    @NonNull
    public static List<DownloadItem> loadItems(@Nullable Context context, int id) {
        List<DownloadItem> dataList = new LinkedList<>();
        if (context != null) {
            SubComicProvider dbProvider = getProvider(context);
            Cursor cursor = dbProvider.query(DbContract.SubComicSchema.CONTENT_URI, COLUMNS,
                    DbContract.SubComicSchema.ID_COLUMN + "=" + id,
                    null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Integer.valueOf parses the value back, so a row whose value is not a
                        // number, such as the empty value written by saveStrings, throws
                        // NumberFormatException.
                        DownloadItem item = new DownloadItem(
                                cursor.getString(KEY_COLUMN),
                                Integer.valueOf(cursor.getString(VALUE_COLUMN)));
                        dataList.add(item);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return dataList;
    }

    public static void saveStringLists(Context context, int id, Map<String, List<String>> dataMap) {
        String sqlStart = StringDecoder.decode(new byte[]{});
        String sqlMiddle = StringDecoder.decode(new byte[]{});
        String sqlEnd = StringDecoder.decode(new byte[]{});
        SQLiteDatabase database = SubComicDBHelper.getInstance(context).getWritableDatabase();
        SQLiteStatement statement = database.compileStatement(sqlStart + sqlMiddle + "(" + DbContract.SubComicSchema.ID_COLUMN + "," + DbContract.SubComicSchema.KEY_COLUMN + "," + DbContract.SubComicSchema.VALUE_COLUMN + ")" + sqlEnd);
        database.beginTransaction();
        for (Map.Entry<String, List<String>> stringListEntry : dataMap.entrySet()) {
            String key = stringListEntry.getKey();
            List<String> dataList = stringListEntry.getValue();
            // Null or empty lists write no rows, so their key is absent after loading: {a=[x, y],
            // b=[]} stores (id, a, x) and (id, a, y) and loads back as {a=[x, y]}.
            if (dataList != null && dataList.size() != 0) {
                for (String value : dataList) {
                    statement.bindLong(1, id);
                    bindText(statement, 2, key);
                    bindText(statement, 3, value);
                    statement.execute();
                }
            }
        }
        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    @NonNull
    public static Map<String, List<String>> loadStringLists(@Nullable Context context, int id) {
        Map<String, List<String>> dataMap = new HashMap<>();
        if (context != null) {
            SubComicProvider dbProvider = getProvider(context);
            Cursor cursor = dbProvider.query(DbContract.SubComicSchema.CONTENT_URI, COLUMNS,
                    DbContract.SubComicSchema.ID_COLUMN + "=" + id,
                    null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String key = cursor.getString(KEY_COLUMN);
                        String val = cursor.getString(VALUE_COLUMN);
                        // Rows sharing a key are grouped into one list in cursor order; the
                        // HashMap keeps no order among keys.
                        if (dataMap.containsKey(key)) {
                            dataMap.get(key).add(val);
                        } else {
                            List<String> dataList = new LinkedList<>();
                            dataList.add(val);
                            dataMap.put(key, dataList);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return dataMap;
    }

    public static void saveJsonLists(Context context, int id, Map<String, List<ReadRecord.ReadItem>> dataMap) {
        String sqlStart = StringDecoder.decode(new byte[]{});
        String sqlMiddle = StringDecoder.decode(new byte[]{});
        String sqlEnd = StringDecoder.decode(new byte[]{});
        SQLiteDatabase database = SubComicDBHelper.getInstance(context).getWritableDatabase();
        SQLiteStatement statement = database.compileStatement(sqlStart + sqlMiddle + "(" + DbContract.SubComicSchema.ID_COLUMN + "," + DbContract.SubComicSchema.KEY_COLUMN + "," + DbContract.SubComicSchema.VALUE_COLUMN + ")" + sqlEnd);
        database.beginTransaction();
        // One Gson instance serializes every item in the call.
        Gson gson = new Gson();
        for (Map.Entry<String, List<ReadRecord.ReadItem>> stringReadItemEntry : dataMap.entrySet()) {
            String key = stringReadItemEntry.getKey();
            List<ReadRecord.ReadItem> dataList = stringReadItemEntry.getValue();
            if (dataList != null && dataList.size() != 0) {
                for (ReadRecord.ReadItem value : dataList) {
                    statement.bindLong(1, id);
                    bindText(statement, 2, key);
                    // Each item becomes its own row holding its JSON, repeated under the same key
                    // as in saveStringLists.
                    String valStr = gson.toJson(value, ReadRecord.ReadItem.class);
                    bindText(statement, 3, valStr);
                    statement.execute();
                }
            }
        }
        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    @NonNull
    public static Map<String, List<ReadRecord.ReadItem>> loadJsonLists(@Nullable Context context, int id) {
        Map<String, List<ReadRecord.ReadItem>> dataMap = new HashMap<>();
        if (context != null) {
            SubComicProvider dbProvider = getProvider(context);
            Cursor cursor = dbProvider.query(DbContract.SubComicSchema.CONTENT_URI, COLUMNS,
                    DbContract.SubComicSchema.ID_COLUMN + "=" + id,
                    null, null);
            JsonParser parser = new JsonParser();
            Gson gson = new Gson();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String key = cursor.getString(KEY_COLUMN);
                        String val = cursor.getString(VALUE_COLUMN);
                        if (dataMap.containsKey(key)) {
                            // Each value is parsed to a JSON tree and then mapped to a ReadItem;
                            // text that is not valid JSON makes the parse throw.
                            dataMap.get(key).add(gson.fromJson(parser.parse(val), ReadRecord.ReadItem.class));
                        } else {
                            List<ReadRecord.ReadItem> dataList = new LinkedList<>();
                            dataList.add(gson.fromJson(parser.parse(val), ReadRecord.ReadItem.class));
                            dataMap.put(key, dataList);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return dataMap;
    }

    public static void saveJsonItems(Context context, int id, Map<String, ReadRecord.ReadItem> dataMap) {
        String sqlStart = StringDecoder.decode(new byte[]{});
        String sqlMiddle = StringDecoder.decode(new byte[]{});
        String sqlEnd = StringDecoder.decode(new byte[]{});
        SQLiteDatabase database = SubComicDBHelper.getInstance(context).getWritableDatabase();
        SQLiteStatement statement = database.compileStatement(sqlStart + sqlMiddle + "(" + DbContract.SubComicSchema.ID_COLUMN + "," + DbContract.SubComicSchema.KEY_COLUMN + "," + DbContract.SubComicSchema.VALUE_COLUMN + ")" + sqlEnd);
        database.beginTransaction();
        Gson gson = new Gson();
        // One row is written per map entry, with the item's JSON as its value.
        for (Map.Entry<String, ReadRecord.ReadItem> stringReadItemEntry : dataMap.entrySet()) {
            String key = stringReadItemEntry.getKey();
            ReadRecord.ReadItem value = stringReadItemEntry.getValue();
            statement.bindLong(1, id);
            bindText(statement, 2, key);
            String valStr = gson.toJson(value, ReadRecord.ReadItem.class);
            bindText(statement, 3, valStr);
            statement.execute();
        }
        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    @NonNull
    public static Map<String, ReadRecord.ReadItem> loadJsonItems(@Nullable Context context, int id) {
        Map<String, ReadRecord.ReadItem> dataMap = new HashMap<>();
        if (context != null) {
            SubComicProvider dbProvider = getProvider(context);
            Cursor cursor = dbProvider.query(DbContract.SubComicSchema.CONTENT_URI, COLUMNS,
                    DbContract.SubComicSchema.ID_COLUMN + "=" + id,
                    null, null);
            JsonParser parser = new JsonParser();
            Gson gson = new Gson();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String key = cursor.getString(KEY_COLUMN);
                        String val = cursor.getString(VALUE_COLUMN);
                        // put replaces earlier values, so when several rows share a key, the last
                        // one in cursor order is kept.
                        dataMap.put(key, gson.fromJson(parser.parse(val), ReadRecord.ReadItem.class));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return dataMap;
    }

    public static void clearAll(Context context) {
        // Deletes the rows of every id greater than 0 in one call; rows with id 0 or below stay.
        String selection = DbContract.SubComicSchema.ID_COLUMN + " > 0";
        SubComicProvider dbProvider = getProvider(context);
        dbProvider.delete(DbContract.SubComicSchema.CONTENT_URI, selection, null);
    }

    private static void bindText(@NonNull SQLiteStatement statement, int index, @Nullable String value) {
        // bindString rejects null, so null values are stored as SQL NULL instead.
        if (null == value)
            statement.bindNull(index);
        else
            statement.bindString(index, value);
    }

    /**
     * Loads and clearAll go through this provider, while saves write to the helper's database
     * directly.
     */
    private static SubComicProvider getProvider(Context context) {
        return SubComicProvider.getInstance(context);
    }
}
