/*
 * Static helpers that store, count, look up and delete chapter rows through the SubComicProvider
 * fetched on each call. Each row has the seven PROJECTION columns, and query reads them back by
 * that position order into SubComicRecord. insertAll instead writes many records straight into
 * AppDatabase with one compiled statement inside a single transaction. Filter clauses are built by
 * appending decoded text to column names, and their arguments are passed in the same order the
 * pieces are joined.
 */
package app.core;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.netease.cartoonreader.provider.SubComicProvider;

import java.util.ArrayList;
import java.util.List;

public class SubComicDao {

    /**
     * Constant n names the nth column of PROJECTION.
     */
    public static final int COLUMN_INDEX_0 = 0;
    public static final int COLUMN_INDEX_1 = 1;
    public static final int COLUMN_INDEX_2 = 2;
    public static final int COLUMN_INDEX_3 = 3;
    public static final int COLUMN_INDEX_4 = 4;
    public static final int COLUMN_INDEX_5 = 5;
    public static final int COLUMN_INDEX_6 = 6;

    /**
     * This order fixes the cursor positions 0 to 6 that query reads: key, name, url, size,
     * timestamp, type, path.
     */
    @Nullable static String[] PROJECTION = {
            ProviderContract.Messages.KEY,
            ProviderContract.Messages.NAME,
            ProviderContract.Messages.URL,
            ProviderContract.Messages.SIZE,
            ProviderContract.Messages.TIMESTAMP,
            ProviderContract.Messages.TYPE,
			ProviderContract.Messages.PATH
    };

    /**
     * Stamps the row with the current time, not any time from the entry. Returns true only when
     * the provider returns a uri whose trailing id parses to zero or more; a parse failure is
     * printed and gives false.
     */
    public static boolean insert(Context context, ComicChapter entry, String path) {
        ContentValues sdata = new ContentValues();
        sdata.put(ProviderContract.Messages.KEY, entry.getKey());
        sdata.put(ProviderContract.Messages.NAME, entry.getName());
        sdata.put(ProviderContract.Messages.URL, entry.getUrl());
        sdata.put(ProviderContract.Messages.SIZE, entry.getSize());
        sdata.put(ProviderContract.Messages.TIMESTAMP, System.currentTimeMillis());
        sdata.put(ProviderContract.Messages.TYPE, entry.getType());
        sdata.put(ProviderContract.Messages.PATH, path);
        Uri retUri = provider(context).insert(ProviderContract.Messages.CONTENT_URI, sdata);
        if (retUri != null) {
            try {
                long id = ContentUris.parseId(retUri);
                return id >= 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static void insertAll(Context context, List<SubComicRecord> list) {
        // The statement text is joined from decoded pieces around these seven column names, and
        // positions 1 to 7 below are bound in this column order.
        final String key = StringDecoder.decode(new byte[]{}),
                value = StringDecoder.decode(new byte[]{}),
                columns = ProviderContract.Messages.KEY
                        + "," + ProviderContract.Messages.NAME
                        + "," + ProviderContract.Messages.URL
                        + "," + ProviderContract.Messages.SIZE
                        + "," + ProviderContract.Messages.TIMESTAMP
                        + "," + ProviderContract.Messages.TYPE
                        + "," + ProviderContract.Messages.PATH,
                question = StringDecoder.decode(new byte[]{});

        // Unlike the other methods, this writes through AppDatabase rather than the provider,
        // reusing one compiled statement for every record.
        final AppDatabase instance = AppDatabase.getInstance(context);
        final SQLiteDatabase db = instance.getWritableDatabase();
        final SQLiteStatement statement = db.compileStatement(key
                + value
                + "(" + columns + ")"
                + question);
        // The transaction is marked successful only after every record has executed.
        db.beginTransaction();

        for (SubComicRecord entry : list) {
            // Every position is rebound on each pass, so no value carries over between records;
            // strings go through bindNullableString so a null field becomes SQL NULL.
            bindNullableString(statement, 1, entry.key);
            bindNullableString(statement, 2, entry.name);
            bindNullableString(statement, 3, entry.url);
            statement.bindLong(4, entry.size);
            statement.bindLong(5, entry.timestamp);
            statement.bindLong(6, entry.type);
            bindNullableString(statement, 7, entry.path);

            statement.execute();
        }

        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public static int delete(Context context, ComicChapter entry) {
        // Matches a row by key, name and url together; the arguments follow the order the clause
        // pieces are joined in, and the provider's deleted-row count is returned.
        String key = ProviderContract.Messages.KEY
                + StringDecoder.decode(new byte[]{}),
                name = ProviderContract.Messages.NAME + StringDecoder.decode(new byte[]{}),
                url = ProviderContract.Messages.URL + StringDecoder.decode(new byte[]{}),
                where = key + name + url;
        return provider(context).delete(ProviderContract.Messages.CONTENT_URI, where,
                new String[]{
                        entry.getKey(),
                        entry.getName(),
                        entry.getUrl()
                });
    }

    public static int deleteAll(Context context) {
        // The clause names only the key column and passes no arguments.
        String where = ProviderContract.Messages.KEY + StringDecoder.decode(new byte[]{});
        return provider(context).delete(ProviderContract.Messages.CONTENT_URI, where, null);
    }

    /**
     * Returns how many rows the provider deleted for this key.
     */
    public static int deleteByKey(Context context, String key) {
        String key1 = ProviderContract.Messages.KEY + StringDecoder.decode(new byte[]{});
        return provider(context).delete(ProviderContract.Messages.CONTENT_URI, key1,
                new String[]{
                        key
                });
    }

    public static boolean exists(Context context, ComicChapter entry) {
        String key = ProviderContract.Messages.KEY
                + StringDecoder.decode(new byte[]{}),
                name = ProviderContract.Messages.NAME + StringDecoder.decode(new byte[]{}),
                url = ProviderContract.Messages.URL + StringDecoder.decode(new byte[]{}),
                where = key + name + url;
        // True when at least one row matches all three values; a null cursor counts as not found,
        // and the cursor is always closed.
        Cursor cursor = provider(context).query(ProviderContract.Messages.CONTENT_URI, PROJECTION,
                where,
                new String[]{
                        entry.getKey(),
                        entry.getName(),
                        entry.getUrl()
                }, null);
        boolean ret = false;
        if(cursor != null) {
            ret = cursor.getCount() > 0;
        }
        if(null != cursor) cursor.close();
        return ret;
    }

	/**
	 * Returns the rows for key ordered by name then type, or null rather than an empty list when
	 * nothing matches.
	 */
	public static List<SubComicRecord> query(Context context, String key) {
		List<SubComicRecord> list = null;
		String where = ProviderContract.Messages.KEY + StringDecoder.decode(new byte[]{}),
				order = ProviderContract.Messages.NAME + ", " + ProviderContract.Messages.TYPE + "";
		Cursor cursor = provider(context).query(ProviderContract.Messages.CONTENT_URI, PROJECTION, where,
				new String[]{
						key
				}, order);
		int count = cursor.getCount();
		try {
			if (cursor != null && count > 0 && cursor.moveToFirst()) {
				list = new ArrayList<>();
				do {
					SubComicRecord entry = new SubComicRecord();
					// Positions follow PROJECTION order.
					entry.key = cursor.getString(0);
					entry.name = cursor.getString(1);
					entry.url = cursor.getString(2);
					entry.size = cursor.getLong(3);
					entry.timestamp = cursor.getLong(4);
					entry.type = cursor.getInt(5);
					entry.path = cursor.getString(6);
					list.add(entry);
				} while (cursor.moveToNext());
			}
		} catch (Throwable e) {
			throw e;
		}finally {
			// Closes the cursor on both the normal and the rethrow path.
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

    /**
     * Returns the number of rows stored for key.
     */
    public static int count(Context context, String key) {
        String where = ProviderContract.Messages.KEY + StringDecoder.decode(new byte[]{});
        Cursor cursor = provider(context).query(ProviderContract.Messages.CONTENT_URI, PROJECTION, where,
                new String[]{
                        key
                }, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Holder for one row, with one field per PROJECTION column.
     */
    public static class SubComicRecord {
        public String key;
        public String name;
        public String url;
        public String path;
        public long size;
        public long timestamp;
        public int type;
    }

    /**
     * Binds SQL NULL when value is null, otherwise the string, at the 1-based index.
     */
    private static void bindNullableString(@Nullable SQLiteStatement statement, int index, @NonNull String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    private static SubComicProvider provider(Context context) {
        return SubComicProvider.getInstance(context);
    }

    /**
     * Never returns null: a null entry gives an empty record. size and timestamp are never copied
     * and stay 0, and path is set only for a non-null entry.
     */
    public static @Nullable SubComicRecord fromEntry(@NonNull ComicChapter entry, String path) {
        final SubComicRecord record = new SubComicRecord();
        if (entry != null) {
            record.key = entry.getKey();
            record.name = entry.getName();
            record.url = entry.getUrl();
            record.path = path;
            record.type = entry.getType();
        }
        return record;
    }
}
