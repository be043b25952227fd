/*
 * Stores and reads the local record table along two paths. Single-row reads and writes go through
 * SubComicProvider. Batch writes compile one SQLiteStatement against AppDatabase and run it inside
 * a transaction. queryAll returns rows newest first. syncRecords reconciles the table with a given
 * list: it writes new or changed items, deletes local rows that are absent from the list, and then
 * trims the table to MAX_ROWS.
 */
package app.core;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.netease.cartoonreader.provider.ComicContract.Orders;

import com.netease.cartoonreader.provider.SubComicProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// 记录表的CRUD封装
public class ChapterDao {

	/**
	 * Thirteen positions 0 to 12, as many as PROJECTION has columns; the methods shown here read
	 * cursors by literal positions instead.
	 */
	public static final int ID_INDEX = 0;
	public static final int TYPE_INDEX = 1;
	public static final int FLAG_INDEX = 2;
	public static final int STATE_INDEX = 3;
	public static final int SYNC_INDEX = 4;
	public static final int TITLE_INDEX = 5;
	public static final int COUNT_INDEX = 6;
	public static final int PAGE_INDEX = 7;
	public static final int URL_INDEX = 8;
	public static final int SIZE_INDEX = 9;
	public static final int PROGRESS_INDEX = 10;
	public static final int TIME_INDEX = 11;
	public static final int LAST_INDEX = 12;

	/**
	 * Column order fixes cursor positions: syncRecords reads positions 0, 1 and 12 as ID,
	 * UPDATE_TIME and HISTORY_TIME, so reordering or inserting columns breaks it.
	 */
	@Marker
	static String[] PROJECTION = new String[]{
			Orders.ID,
			Orders.UPDATE_TIME,
			Orders.DEFAULT_VIP,
			Orders.PAYMENT,
			Orders.STATE,
			Orders.SYNC_STATE,
			Orders.JSON,
			Orders.ORDER,
			Orders.SEC_ID,
			Orders.AUTHORIZER_URL,
			Orders.PAGE,
			Orders.FREE,
			Orders.HISTORY_TIME
	};

	/**
	 * Most fields come from the item, while sec id, progress name and page come from the
	 * arguments; STATE and SYNC_STATE start at 0 and HISTORY_TIME is stamped with the current
	 * clock.
	 */
	public static boolean insertRecord(Context context, DownloadItem book3, String secPath, String progressName, int page) {
		ContentValues values = new ContentValues();
		values.put(Orders.ID, book3.getId());
		values.put(Orders.UPDATE_TIME, book3.getUpdate());
		values.put(Orders.DEFAULT_VIP, book3.getVip());
		values.put(Orders.PAYMENT, book3.getPayment());
		values.put(Orders.STATE, 0);
		values.put(Orders.SYNC_STATE, 0);
		values.put(Orders.JSON, book3.getJson());
		values.put(Orders.ORDER, book3.getOrder());
		values.put(Orders.SEC_ID, secPath);
		values.put(Orders.AUTHORIZER_URL, progressName);
		values.put(Orders.PAGE, page);
		values.put(Orders.FREE, book3.getFree());
		values.put(Orders.HISTORY_TIME, System.currentTimeMillis());
		final Uri result = provider(context).insert(Orders.CONTENT_URI, values);
		// True only when the provider returns a Uri whose trailing id parses to a non-negative
		// number; a null Uri or a parse exception gives false.
		if (result != null) {
			try {
				final long id = ContentUris.parseId(result);
				if (id >= 0) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * One compiled statement is reused for every row, with its thirteen parameters bound in
	 * PROJECTION order; unlike insertRecord, the history time comes from the item. An empty list
	 * commits an empty transaction and still returns true.
	 */
	public static boolean insertRecords(Context context, List<DownloadItem> rows) {
		// 用预编译语句在事务中批量写入
		final String SQL = StringDecoder.decode(new byte[]{}) + StringDecoder.decode(new byte[]{}) + "(" + Orders.ID + "," + Orders.UPDATE_TIME + "," + Orders.DEFAULT_VIP + "," + Orders.PAYMENT + "," + Orders.STATE + "," + Orders.SYNC_STATE + "," + Orders.JSON + "," + Orders.ORDER + "," + Orders.SEC_ID + "," + Orders.AUTHORIZER_URL + "," + Orders.PAGE + "," + Orders.FREE + "," + Orders.HISTORY_TIME + ")" + StringDecoder.decode(new byte[]{});
		SQLiteDatabase db = AppDatabase.getInstance(context).getWritableDatabase();
		SQLiteStatement statement = db.compileStatement(SQL);
		// One transaction avoids a commit per row; it is marked successful only after every row
		// has executed.
		db.beginTransaction();
		for (DownloadItem row : rows) {
			// String columns go through bindNullableString so a null value binds SQL NULL.
			bindNullableString(statement, 1, row.getId());
			statement.bindLong(2, row.getUpdate());
			statement.bindLong(3, row.getVip());
			statement.bindLong(4, row.getPayment());
			statement.bindLong(5, 0);
			statement.bindLong(6, 0);
			bindNullableString(statement, 7, row.getJson());
			statement.bindLong(8, row.getOrder());
			bindNullableString(statement, 9, row.getSecId());
			bindNullableString(statement, 10, row.getProgress());
			statement.bindLong(11, row.getPage());
			statement.bindLong(12, row.getFree());
			statement.bindLong(13, row.getHistoryTime());
			statement.execute();
		}
		statement.close();
		db.setTransactionSuccessful();
		db.endTransaction();
		return true;
	}

	/**
	 * Rewrites sec id, page and progress label for each item's row, matched by id; null or empty
	 * input returns false without opening the database.
	 */
	public static boolean deleteRecords(Context context, @Nullable2 List<DownloadItem> rows) {
		if (rows == null || rows.size() == 0) {
			return false;
		}
		// 用预编译语句在事务中批量更新
		final String SQL = StringDecoder.decode(new byte[]{}) + StringDecoder.decode(new byte[]{}) + StringDecoder.decode(new byte[]{}) + Orders.SEC_ID + StringDecoder.decode(new byte[]{}) + Orders.PAGE + StringDecoder.decode(new byte[]{}) + Orders.AUTHORIZER_URL + "=?" + StringDecoder.decode(new byte[]{}) + Orders.ID + "=?";
		SQLiteDatabase db = AppDatabase.getInstance(context).getWritableDatabase();
		SQLiteStatement statement = db.compileStatement(SQL);
		db.beginTransaction();
		for (DownloadItem row : rows) {
			// Binding order follows the statement: the three new values first, then the id for the
			// trailing ID=? match.
			bindNullableString(statement, 1, row.getSecId());
			statement.bindLong(2, row.getPage());
			bindNullableString(statement, 3, row.getProgressLabel());
			bindNullableString(statement, 4, row.getId());
			statement.execute();
		}
		statement.close();
		db.setTransactionSuccessful();
		db.endTransaction();
		return true;
	}

	@Nullable2
	public static DownloadItem findRecord(Context context, String id) {
		// Only the first matching row becomes an item; the result is null when nothing matches or
		// the provider returns no cursor.
		final Cursor cursor = provider(context).query(Orders.CONTENT_URI, PROJECTION, Orders.ID + "= ? ", new String[]{id}, null);
		DownloadItem result = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = new DownloadItem(cursor, 1);
			}
			cursor.close();
		}
		return result;
	}



	@Marker
	public static List<DownloadItem> queryAll(Context context) {
		// A null cursor yields an empty list.
		List<DownloadItem> rows = new ArrayList<DownloadItem>();
		SubComicProvider provider = provider(context);
		final Cursor cursor = provider.query(Orders.CONTENT_URI, PROJECTION, null, null, Orders.HISTORY_TIME + "");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					DownloadItem row = new DownloadItem(cursor, 1);
					rows.add(row);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		// 因为查询时按照HISTORY_TIME ASC排序，所以最新的更新总是队列中的最后一条记录
		// 逆转整个队列，使最新的记录排在最前
		if (rows.size() > 0) {
			Collections.reverse(rows);
		}
		return rows;
	}

	/**
	 * Changes only UPDATE_TIME and FREE on rows whose ID equals rowId; the affected row count is
	 * discarded.
	 */
	public static void updateRecord(Context context, String rowId, long update, int free) {
		ContentValues values = new ContentValues();
		values.put(Orders.UPDATE_TIME, update);
		values.put(Orders.FREE, free);
		String where = Orders.ID + StringDecoder.decode(new byte[]{});
		provider(context).update(Orders.CONTENT_URI, values, where, new String[]{rowId});
	}

	public static int count(Context context) {
		String where = Orders.ID + StringDecoder.decode(new byte[]{});
		// Runs a provider delete with an ID-based clause and no arguments, and returns the row
		// count the provider reports.
		return provider(context).delete(Orders.CONTENT_URI, where, null);
	}

	/**
	 * One placeholder is appended per key, e.g. three keys add "?,?,?)"; returns the deleted
	 * count, or 0 for null or empty input without touching the provider.
	 */
	public static int deleteKeys(Context context, @Nullable2 List<String> keys) {
		if (keys == null || keys.size() == 0) {
			return 0;
		}
		StringBuilder deleteSql = new StringBuilder();
		deleteSql.append(Orders.ID + StringDecoder.decode(new byte[]{}));
		final int count = keys.size();
		for (int i = 0; i < count; ++i) {
			if (i == count - 1) {
				deleteSql.append("?)");
			} else {
				deleteSql.append("?,");
			}
		}
		String[] deleteArgs = keys.toArray(new String[count]);
		return provider(context).delete(Orders.CONTENT_URI, deleteSql.toString(), deleteArgs);
	}

	// 最多保留100条记录
	private static final int MAX_ROWS = 100;

	// 用给定列表同步本地记录
	public static void syncRecords(Context context, @Nullable2 List<DownloadItem> rows) {
		if (rows == null || rows.size() == 0) {
			return;
		}
		// Reversal mutates the caller's list in place.
		Collections.reverse(rows);
		List<DownloadItem> ignoredRows = new ArrayList<DownloadItem>();
		List<DownloadItem> deletedRows = new ArrayList<DownloadItem>();
		List<String> deletedIds = new ArrayList<String>();
		final Cursor cursor = provider(context).query(Orders.CONTENT_URI, PROJECTION, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					final String rowId = cursor.getString(0);
					final long rowUpdate = cursor.getLong(1);
					final long historyTime = cursor.getLong(12);
					for (DownloadItem row : rows) {
						if (!row.getId().equals(rowId)) {
							continue;
						}
						// A local row whose update time and history time both equal the given
						// item's needs no write, so that item is marked to skip.
						if (rowUpdate == row.getUpdate() && historyTime == row.getHistoryTime()) {
							ignoredRows.add(row);
						}
						break;
					}
					// Every local id is marked for deletion at first; the removeAll below keeps
					// only ids absent from the given list, comparing by DownloadItem equality.
					deletedRows.add(new DownloadItem(rowId));
				} while (cursor.moveToNext());
			}
			// This must run before skipped items leave rows, or unchanged local rows would be
			// deleted.
			deletedRows.removeAll(rows);
			if (ignoredRows.size() > 0) {
				rows.removeAll(ignoredRows);
			}
			cursor.close();
		}
		// What remains is new or changed items; if the cursor was null, every given item is
		// written and nothing is deleted.
		if (rows.size() > 0) {
			insertRecords(context, rows);
		}
		if (deletedRows.size() > 0) {
			for (DownloadItem row : deletedRows) {
				deletedIds.add(row.getId());
			}
			deleteKeys(context, deletedIds);
		}
		// Trimming runs last so its count includes the rows just written.
		trimOldest(context);
	}

	// 当记录数超过最大值时，删除查询结果中最前面的多余记录
	private static void trimOldest(Context context) {
		SubComicProvider provider = provider(context);
		final Cursor cursor = provider.query(Orders.CONTENT_URI, PROJECTION, null, null, null);
		if (cursor == null) {
			return;
		}
		List<String> deletedIds = new ArrayList<String>();
		// With 130 rows, count becomes 30 and the first 30 ids in cursor order are deleted; the
		// query has no sort order, so the provider's default order decides which rows go.
		int count = cursor.getCount();
		if (count > MAX_ROWS) {
			count -= MAX_ROWS;
			cursor.moveToFirst();
			int i = 0;
			do {
				deletedIds.add(cursor.getString(0));
				++i;
				if (i >= count) {
					break;
				}
				if (!cursor.moveToNext()) {
					break;
				}
			} while (true);
			// The cursor is closed on both branches, before any delete runs.
			cursor.close();
			i = deletedIds.size();
			if (i > 0) {
				StringBuilder deleteSql = new StringBuilder();
				deleteSql.append(Orders.ID + StringDecoder.decode(new byte[]{}));
				for (int j = 0; j < i; ++j) {
					if (j == i - 1) {
						deleteSql.append("?)");
					} else {
						deleteSql.append("?,");
					}
				}
				String[] deleteArgs = deletedIds.toArray(new String[i]);
				provider.delete(Orders.CONTENT_URI, deleteSql.toString(), deleteArgs);
			}
		} else {
			cursor.close();
		}
	}

	/**
	 * Every provider-based method gets its instance here; the batch writers use AppDatabase
	 * directly.
	 */
	private static SubComicProvider provider(Context context) {
		return SubComicProvider.getInstance(context);
	}

	/**
	 * SQLiteStatement.bindString rejects null, so null goes through bindNull instead.
	 */
	private static void bindNullableString(@Marker SQLiteStatement statement, int index, @Nullable2 String value) {
		if (value == null) {
			statement.bindNull(index);
		} else {
			statement.bindString(index, value);
		}
	}
}
