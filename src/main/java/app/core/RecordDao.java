/*
 * Stores and reads ChatMessage rows. Most calls go through SubComicProvider at
 * DbContract.Items.CONTENT_URI, but insertAll writes straight to the SubComicDBHelper database
 * with one compiled statement inside a transaction. Column names, selections and SQL fragments
 * come from StringDecoder on every call instead of being cached. Queries use the shared
 * projection, build a ChatMessage from each cursor row, and return an empty list when the provider
 * gives no cursor. queryPage slices its results into pages of 24 counted back from the end of the
 * cursor, and countRecords counts by running the same kind of query.
 */
package app.core;

import com.netease.cartoonreader.provider.SubComicDBHelper;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cartoonreader.provider.SubComicProvider;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RecordDao {

    /**
     * Shared projection passed unchanged to every provider query in this class; queryPage and
     * countRecords copy the reference into a local.
     */
    @NonNull static String[] projection = {};
    // Page size of queryPage
    private static final int PAGE_SIZE = 24;
    public static final int FIELD_3 = 3;

    public static final int FIELD_16 = 16;

    public static final int FIELD_4 = 4;

    public static final int FIELD_17 = 17;

    public static final int FIELD_8 = 8;

    public static final int FIELD_10 = 10;

    public static final int FIELD_9 = 9;

    public static final int FIELD_14 = 14;

    public static final int FIELD_2 = 2;

    public static final int FIELD_13 = 13;

    public static final int FIELD_15 = 15;

    public static final int FIELD_11 = 11;

    /**
     * queryPage uses this as the index of its single selection argument.
     */
    public static final int FIELD_0 = 0;

    public static final int FIELD_12 = 12;

    public static final int FIELD_6 = 6;

    public static final int FIELD_7 = 7;

    public static final int FIELD_5 = 5;

    public static final int FIELD_1 = 1;

    public RecordDao() {
        super();
    }

    /**
     * Puts 18 column values into one ContentValues and inserts it through the provider. It returns
     * false when the returned uri is null, its id is negative, or ContentUris.parseId throws
     * because the last path segment is not a number; only a positive outcome returns true.
     */
    public static boolean insertRecord(Context context, ChatMessage message) {
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode(new byte[] {}), Long.valueOf (message.getId())) ;;
        values.put(StringDecoder.decode(new byte[] {}), message.getText()) ;;
        values.put(StringDecoder.decode(new byte[] {}), Long.valueOf (message.getTimestamp())) ;;
        values.put(StringDecoder.decode(new byte[] {}), Integer.valueOf (message.getType())) ;;
        values.put(StringDecoder.decode(new byte[] {}), Long.valueOf (message.getChatId())) ;;
        values.put(StringDecoder.decode(new byte[] {}), Long.valueOf (message.getOwnerId())) ;;
        values.put(StringDecoder.decode(new byte[] {}), Long.valueOf (message.getServerId())) ;;
        values.put(StringDecoder.decode(new byte[] {}), message.getTitle()) ;;
        values.put(StringDecoder.decode(new byte[] {}), message.getSubtitle()) ;;
        values.put(StringDecoder.decode(new byte[] {}), Long.valueOf (message.getSortKey())) ;;
        values.put(StringDecoder.decode(new byte[] {}), message.getPayload()) ;;
        values.put(StringDecoder.decode(new byte[] {}), message.getExtra()) ;;
        values.put(StringDecoder.decode(new byte[] {}), Integer.valueOf (message.getStatus())) ;;
        values.put(StringDecoder.decode(new byte[] {}), Integer.valueOf (message.getPriority())) ;;
        values.put(StringDecoder.decode(new byte[] {}), Integer.valueOf (message.getFlags())) ;;
        values.put(StringDecoder.decode(new byte[] {}), Integer.valueOf (message.getRetryCount())) ;;
        values.put(StringDecoder.decode(new byte[] {}), Long.valueOf (message.getUpdatedAt())) ;;
        values.put(StringDecoder.decode(new byte[] {}), Integer.valueOf (message.getSyncState())) ;;
        Uri uri = getProvider(context).insert(DbContract.Items.CONTENT_URI, values) ;;

        try {
            if (uri == null || ContentUris.parseId(uri) < 0) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Bulk insert that bypasses the provider: the statement is compiled once and rebound for each
     * message, and all rows are committed together. An empty list still opens and commits an empty
     * transaction.
     */
    public static void insertAll(Context context, List < ChatMessage > messages) {
        String insertPrefix = StringDecoder.decode(new byte[] {}) ;;
        String tableName = StringDecoder.decode(new byte[] {}) ;;
        String idColumn = StringDecoder.decode(new byte[] {}) ;;
        String textColumn = StringDecoder.decode(new byte[] {}) ;;
        String timestampColumn = StringDecoder.decode(new byte[] {}) ;;
        String typeColumn = StringDecoder.decode(new byte[] {}) ;;
        String chatIdColumn = StringDecoder.decode(new byte[] {}) ;;
        String ownerIdColumn = StringDecoder.decode(new byte[] {}) ;;
        String serverIdColumn = StringDecoder.decode(new byte[] {}) ;;
        String titleColumn = StringDecoder.decode(new byte[] {}) ;;
        String subtitleColumn = StringDecoder.decode(new byte[] {}) ;;
        String sortKeyColumn = StringDecoder.decode(new byte[] {}) ;;
        String payloadColumn = StringDecoder.decode(new byte[] {}) ;;
        String extraColumn = StringDecoder.decode(new byte[] {}) ;;
        String statusColumn = StringDecoder.decode(new byte[] {}) ;;
        String priorityColumn = StringDecoder.decode(new byte[] {}) ;;
        String flagsColumn = StringDecoder.decode(new byte[] {}) ;;
        String retryCountColumn = StringDecoder.decode(new byte[] {}) ;;
        String updatedAtColumn = StringDecoder.decode(new byte[] {}) ;;
        String syncStateColumn = StringDecoder.decode(new byte[] {}) ;;
        String valuesClause = StringDecoder.decode(new byte[] {}) ;;
        SQLiteDatabase db = SubComicDBHelper.getInstance(context).getWritableDatabase();
        // The column order in this list fixes the bind positions used below: id is 1, text 2, and
        // so on up to sync state at 18, so adding or moving a column means renumbering every bind
        // call.
        SQLiteStatement statement = db.compileStatement(insertPrefix + tableName + "(" + idColumn + "," + textColumn + "," + timestampColumn + "," + typeColumn + "," + chatIdColumn + "," + ownerIdColumn + "," + serverIdColumn + "," + titleColumn + "," + subtitleColumn + "," + sortKeyColumn + "," + payloadColumn + "," + extraColumn + "," + statusColumn + "," + priorityColumn + "," + flagsColumn + "," + retryCountColumn + "," + updatedAtColumn + "," + syncStateColumn + ")" + valuesClause);
        db.beginTransaction();

        for (ChatMessage message : messages) {
            // Each bind overwrites the previous message's value at the same position, so every one
            // of the 18 positions must be bound on each pass.
            statement.bindLong(1, message.getId());
            // Text-like columns go through bindStringOrNull because they may be null; numeric
            // getters are bound directly with bindLong.
            bindStringOrNull(statement, 2, message.getText()) ;;
            statement.bindLong(3, message.getTimestamp());
            statement.bindLong(4, message.getType());
            statement.bindLong(5, message.getChatId());
            statement.bindLong(6, message.getOwnerId());
            statement.bindLong(7, message.getServerId());
            bindStringOrNull(statement, 8, message.getTitle()) ;;
            bindStringOrNull(statement, 9, message.getSubtitle()) ;;
            statement.bindLong(10, message.getSortKey());
            bindStringOrNull(statement, 11, message.getPayload()) ;;
            bindStringOrNull(statement, 12, message.getExtra()) ;;
            statement.bindLong(13, message.getStatus());
            statement.bindLong(14, message.getPriority());
            statement.bindLong(15, message.getFlags());
            statement.bindLong(16, message.getRetryCount());
            statement.bindLong(17, message.getUpdatedAt());
            statement.bindLong(18, message.getSyncState());
            statement.execute();
        }

        statement.close();
        // Marking success before endTransaction makes the end commit the inserted rows rather than
        // roll them back.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * The selection takes both owner ids as its arguments. Rows owned by fromOwnerId are returned
     * with the owner changed to toOwnerId in memory only; nothing is written back. Example: from
     * 5, to 9 gives a row owned by 5 with owner 9, while a row owned by 9 is unchanged.
     */
    @NonNull
    public static List < ChatMessage > queryRecords (
            Context context ,
            long fromOwnerId ,
            long toOwnerId
    ) {
        Cursor cursor = getProvider(context).query(DbContract.Items.CONTENT_URI, projection, StringDecoder.decode(new byte[] {}), new String[] {Long.toString (fromOwnerId), Long.toString (toOwnerId)}, null);;
        // Presized to the cursor's row count, or 0 when no cursor was returned.
        List < ChatMessage > messages = new ArrayList<>(cursor != null ? cursor.getCount() : 0) ;;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        ChatMessage message = new ChatMessage(cursor);
                        if (message.getOwnerId() == fromOwnerId) {
                            message.setOwnerId(toOwnerId);
                        }

                        messages.add(message);
                    } while (cursor.moveToNext());
                }
            } finally {
                // Closing in finally releases the cursor even if building a ChatMessage throws.
                cursor.close();
            }
        }

        return messages;
    }

    /**
     * Page 0 is the last 24 rows in cursor order, page 1 the 24 before it, and so on. Example with
     * 60 rows: page 0 starts at 36 (rows 36–59), page 1 at 12 (rows 12–35), page 2 computes start
     * −12, so limit becomes 12 and rows 0–11 are returned; page 3 returns empty.
     */
    @NonNull
    public static List<ChatMessage> queryPage(Context context, long id, int page) {
        int index = 0 ;;
        List < ChatMessage > message = new LinkedList < > ();
        SubComicProvider provider = getProvider(context);
        Uri contentUri = DbContract.Items.CONTENT_URI;
        String[] projection = RecordDao.projection;
        String selection = StringDecoder.decode(new byte[] {});
        // Despite the name, this holds the selection arguments: the id as a string.
        String[] contentValues = new String[1];
        contentValues[FIELD_0] = String.valueOf(id) ;;
        Cursor cursor = provider.query(contentUri, projection, selection, contentValues, null) ;;
        if (cursor != null) {
            int count = cursor.getCount();
            // Page count is ceil(count / 24); 60 rows give 3 pages, and 0 rows give 0 pages, so
            // even page 0 returns an empty list.
            if (page >= (int) Math.ceil((float) count * 1.0F / (float) 24)) {
                cursor.close();
                return message;
            }

            int limit = 24;
            // With at most 24 rows there is one page and every row is returned in cursor order.
            if (count <= 24) {
                if (cursor.moveToFirst()) {
                    do {
                        message.add(new ChatMessage(cursor));
                    } while (cursor.moveToNext());
                }
            } else {
                int start = count - (page + 1) * 24;
                if (start < 0) {
                    // A partial first page: limit shrinks by the overshoot so the page ends where
                    // the next page begins.
                    limit = 24 + start;
                    start = 0;
                }

                if (cursor.moveToPosition(start)) {
                    do {
                        message.add(new ChatMessage(cursor));
                        ++index;
                    } while (cursor.moveToNext() && index < limit);
                }
            }

            cursor.close();
        }

        return message;
    }

    /**
     * Counts matching rows by loading the full query and reading getCount; it returns 0 when the
     * provider gives no cursor.
     */
    public static int countRecords(Context context, long id) {
        int count = 0 ;;
        SubComicProvider provider = getProvider(context) ;;
        Uri contentUri = DbContract.Items.CONTENT_URI;
        String[] projection = RecordDao.projection;
        String selection = StringDecoder.decode(new byte[] {}) ;;
        String [] selectionArgs = new String[1];
        selectionArgs[0] = String.valueOf(id) ;;
        Cursor cursor = provider.query(contentUri, projection, selection, selectionArgs, null) ;;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }

    /**
     * Sets the status column on the rows matched by the selection, with the id as its only
     * argument; the number of updated rows is not returned.
     */
    public static void updateStatus (Context context, long id, int status) {
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode(new byte[] {}), status) ;;
        String selection = StringDecoder.decode(new byte[] {}) ;;
        SubComicProvider provider = getProvider(context) ;;
        Uri contentUri = DbContract.Items.CONTENT_URI;
        provider.update(contentUri, values, selection, new String[] {id + ""});
    }

    private static SubComicProvider getProvider(Context context) {
        return SubComicProvider.getInstance(context);
    }

    /**
     * SQLiteStatement.bindString rejects null, so null values are bound as SQL NULL instead.
     */
    private static void bindStringOrNull(@NonNull SQLiteStatement statement, int index, @Nullable String value) {
        if (value == null) {
            statement.bindNull(index) ;;
        } else {
            statement.bindString(index, value);
        }
    }
}
