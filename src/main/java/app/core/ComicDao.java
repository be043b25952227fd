/*
 * Reads and writes two tables through DbContract.Favorites and DbContract.Devices: chapter rows
 * built from DownloadItem and subscription rows built from DownloadRecord. Single-row inserts,
 * updates, deletes and queries go through the SubComicProvider instance with ContentValues and
 * selection arguments. Batch operations instead open the writable database from the
 * SubComicDBHelper instance and compile one SQLiteStatement. They rebind and execute it for each
 * list element inside one transaction, then close it. The COLUMN_* constants are zero-based
 * positions into cartoonColumns, and adding one gives the one-based SQLite parameter index, so the
 * projection arrays, the batch column lists and the bind calls must keep the same order.
 */
package app.core;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cartoonreader.provider.SubComicDBHelper;
import com.netease.cartoonreader.provider.SubComicProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, and the only state is the two projection arrays, filled once by the
 * static initializers below.
 */
public class ComicDao {

    /**
     * Each A and B pair has the same value; the A constants give insert parameter positions, and
     * COLUMN_0B is only the starting index in updateChapterDetails.
     */
    public static final int COLUMN_0A = 0;
    public static final int COLUMN_0B = 0;
    public static final int COLUMN_1A = 1;
    public static final int COLUMN_1B = 1;
    public static final int COLUMN_2A = 2;
    public static final int COLUMN_2B = 2;
    public static final int COLUMN_3A = 3;
    public static final int COLUMN_3B = 3;
    public static final int COLUMN_4A = 4;
    public static final int COLUMN_4B = 4;
    public static final int COLUMN_5A = 5;
    public static final int COLUMN_5B = 5;
    public static final int COLUMN_6 = 6;
    public static final int COLUMN_7 = 7;
    public static final int COLUMN_8 = 8;
    public static final int COLUMN_9 = 9;
    public static final int COLUMN_10 = 10;
    public static final int COLUMN_11 = 11;

    /**
     * 章节表的查询列
     */
    @NonNull
    static String[] cartoonColumns;

    static {
        // The order here fixes the cursor index of each column from queryChapters, and COLUMN_0A
        // through COLUMN_11 mirror these twelve positions, so inserting or moving an entry shifts
        // every later index.
        cartoonColumns = new String[]{
                DbContract.Favorites.COLUMN_ID,
                DbContract.Favorites.COLUMN_UPDATE_TIME,
                DbContract.Favorites.DEFAULT_VIP,
                DbContract.Favorites.COLUMN_PAYMENT,
                DbContract.Favorites.COLUMN_FLAG_A,
                DbContract.Favorites.COLUMN_FLAG_B,
                DbContract.Favorites.COLUMN_TITLE,
                DbContract.Favorites.COLUMN_ORDER,

                DbContract.Favorites.COLUMN_SEC_ID,
                DbContract.Favorites.COLUMN_PROGRESS_LABEL,
                DbContract.Favorites.COLUMN_PAGE,
                DbContract.Favorites.COLUMN_FREE
        };
    }

    /**
     * 订阅表的查询列
     */
    @NonNull
    static String[] subscriptionColumns;

    static {
        // The order here fixes the column index of each value in cursors from querySubscriptions,
        // which DownloadRecord reads through its cursor constructor.
        subscriptionColumns = new String[]{
                DbContract.Devices.COLUMN_BOOK_ID,
                DbContract.Devices.COLUMN_CHAPTER_ID,
                DbContract.Devices.COLUMN_LAST_READ_TIME,

                DbContract.Devices.DEFAULT_VIP,
                DbContract.Devices.COLUMN_STATUS,
                DbContract.Devices.COLUMN_SOURCE
        };
    }

    /**
     * 插入单个章节，flagA 与 flagB 固定写 0
     */
    public static boolean insertChapter(Context context, DownloadItem item) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DbContract.Favorites.COLUMN_ID, item.getId());
        contentValues.put(DbContract.Favorites.COLUMN_UPDATE_TIME, item.getUpdate());
        contentValues.put(DbContract.Favorites.DEFAULT_VIP, item.getVip());
        contentValues.put(DbContract.Favorites.COLUMN_PAYMENT, item.getPayment());
        // Both flag columns are written as zero whatever the item holds, the same as in the batch
        // insert.
        contentValues.put(DbContract.Favorites.COLUMN_FLAG_A, 0);
        contentValues.put(DbContract.Favorites.COLUMN_FLAG_B, 0);
        // The title column receives the item's JSON text, the same value insertChapters binds at
        // parameter 7.
        contentValues.put(DbContract.Favorites.COLUMN_TITLE, item.getJson());
        contentValues.put(DbContract.Favorites.COLUMN_ORDER, item.getOrder());
        contentValues.put(DbContract.Favorites.COLUMN_SEC_ID, item.getSecId());
        contentValues.put(DbContract.Favorites.COLUMN_PROGRESS_LABEL, item.getProgressLabel());
        contentValues.put(DbContract.Favorites.COLUMN_PAGE, item.getPage());
        contentValues.put(DbContract.Favorites.COLUMN_FREE, item.getFree());

        SubComicProvider provider = getProvider(context);
        // The provider returns the Uri of the new row, or null, which the check below turns into
        // false.
        Uri insertUri = provider.insert(DbContract.Favorites.CONTENT_URI, contentValues);

        try {
            // A null Uri and a negative id both give false; if parseId throws on a malformed last
            // segment, the catch logs it and the method also returns false.
            if (insertUri != null && ContentUris.parseId(insertUri) >= 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 批量插入，flagA 与 flagB 固定写 0
     */
    public static boolean insertChapters(Context context, List<DownloadItem> items) {

        // The text is joined from decoded fragments and the twelve column names in cartoonColumns
        // order, so the column at position n takes parameter n + 1 in the loop below.
        String compoundStatement = ""
                + StringDecoder.decode(new byte[]{})
                + StringDecoder.decode(new byte[]{})
                + ""
                + "("
                + DbContract.Favorites.COLUMN_ID
                + ","
                + DbContract.Favorites.COLUMN_UPDATE_TIME
                + ","
                + DbContract.Favorites.DEFAULT_VIP
                + ","
                + DbContract.Favorites.COLUMN_PAYMENT
                + ","
                + DbContract.Favorites.COLUMN_FLAG_A
                + ","
                + DbContract.Favorites.COLUMN_FLAG_B
                + ","
                + DbContract.Favorites.COLUMN_TITLE
                + ","
                + DbContract.Favorites.COLUMN_ORDER

                + ","
                + DbContract.Favorites.COLUMN_SEC_ID
                + ","
                + DbContract.Favorites.COLUMN_PROGRESS_LABEL
                + ","
                + DbContract.Favorites.COLUMN_PAGE
                + ","
                + DbContract.Favorites.COLUMN_FREE
                + ")"
                + StringDecoder.decode(new byte[]{});
        SQLiteDatabase database = SubComicDBHelper.getInstance(context).getWritableDatabase();
        SQLiteStatement statement = database.compileStatement(compoundStatement);
        // One transaction covers the whole loop, so all rows are committed together at
        // endTransaction. The single compiled statement is reused, and all twelve parameters are
        // rebound on each pass, so no value carries over from the previous item.
        database.beginTransaction();
        for (DownloadItem item : items) {
            bindNullableString(statement, COLUMN_0A + 1, item.getId()); // statement 的起始下标从1开始，因此这里 COLUMN_0A + 1
            statement.bindLong(COLUMN_1A + 1, item.getUpdate());
            statement.bindLong(COLUMN_2A + 1, item.getVip());
            statement.bindLong(COLUMN_3A + 1, item.getPayment());
            statement.bindLong(COLUMN_4A + 1, 0);
            statement.bindLong(COLUMN_5A + 1, 0);
            // For example the JSON text sits at position 6 and is bound to parameter 7.
            bindNullableString(statement, COLUMN_6 + 1, item.getJson());
            statement.bindLong(COLUMN_7 + 1, item.getOrder());

            bindNullableString(statement, COLUMN_8 + 1, item.getSecId());
            bindNullableString(statement, COLUMN_9 + 1, item.getProgressLabel());
            statement.bindLong(COLUMN_10 + 1, item.getPage());
            statement.bindLong(COLUMN_11 + 1, item.getFree());

            statement.execute();
        }

        statement.close();
        // setTransactionSuccessful must run before endTransaction, or endTransaction rolls back
        // every row written by the loop.
        database.setTransactionSuccessful();
        database.endTransaction();

        // Returns true whenever the method finishes; an empty list commits an empty transaction
        // and still returns true.
        return true;
    }

    /**
     * Null goes to bindNull because SQLiteStatement.bindString rejects a null value with an
     * exception.
     */
    private static void bindNullableString(@NonNull SQLiteStatement statement, int column, @Nullable String str) {
        if (str == null) {
            statement.bindNull(column);
        } else {
            statement.bindString(column, str);
        }
    }

    /**
     * 查询所有, 默认按照章节数order序排序
     */
    @Nullable
    public static Cursor queryChapters(@Nullable Context context) {
        Cursor cursor = null;
        // A null context returns null without touching the provider; callers must handle a null
        // cursor and close a non-null one.
        if (context != null) {
            SubComicProvider provider = getProvider(context);
            // The sort clause is the bare order column, so rows come back ascending by order, the
            // SQL default direction.
            cursor = provider.query(DbContract.Favorites.CONTENT_URI, cartoonColumns, null, null, DbContract.Favorites.COLUMN_ORDER + ""); // null表示不过滤
        }
        return cursor;
    }

    /**
     * 更新更新时间和免费状态
     */
    public static void updateChapterTimeAndState(Context context, String id, long updateTime, int free) {
        // Only the update time and free state are written, and every other column of the matched
        // row keeps its value.
        ContentValues values = new ContentValues();
        values.put(DbContract.Favorites.COLUMN_UPDATE_TIME, updateTime);
        values.put(DbContract.Favorites.COLUMN_FREE, free);

        SubComicProvider provider = getProvider(context);
        String selection = DbContract.Favorites.COLUMN_ID + StringDecoder.decode(new byte[]{});
        provider.update(DbContract.Favorites.CONTENT_URI, values, selection, new String[]{id});
    }

    /**
     * 更新章节的阅读进度      <br/>
     */
    public static void updateChapterFields(Context context, String id, String sectionId, String label, int page) {
        // Only the three progress columns change, and order, flags and times stay as they are.
        ContentValues values = new ContentValues();
        values.put(DbContract.Favorites.COLUMN_SEC_ID, sectionId);
        values.put(DbContract.Favorites.COLUMN_PROGRESS_LABEL, label);
        values.put(DbContract.Favorites.COLUMN_PAGE, page);

        SubComicProvider provider = getProvider(context);
        String selection = DbContract.Favorites.COLUMN_ID + StringDecoder.decode(new byte[]{});
        provider.update(DbContract.Favorites.CONTENT_URI, values, selection, new String[]{id});
    }

    /**
     * 批量重置进度
     */
    public static void resetChapterProgress(Context context, List<String> ids) {
        // The columns set are section id, progress label and page, then id is matched, which gives
        // four parameters bound in that order.
        String compoundStatement = ""
                + StringDecoder.decode(new byte[]{})
                + StringDecoder.decode(new byte[]{})
                + StringDecoder.decode(new byte[]{})
                + DbContract.Favorites.COLUMN_SEC_ID + "=?,"
                + DbContract.Favorites.COLUMN_PROGRESS_LABEL + "=?,"
                + DbContract.Favorites.COLUMN_PAGE + "=?"
                + StringDecoder.decode(new byte[]{})
                + DbContract.Favorites.COLUMN_ID + "=?";

        SQLiteDatabase database = SubComicDBHelper.getInstance(context).getWritableDatabase();
        SQLiteStatement statement = database.compileStatement(compoundStatement);

        database.beginTransaction();
        for (String id : ids) {
            // A non-null empty string always takes the bindString path, so the two text columns
            // store empty text rather than NULL, and the page column stores 0.
            bindNullableString(statement, 1, "");
            bindNullableString(statement, 2, "");
            statement.bindLong(3, 0);
            // Parameter 4 is the id to match. A null id binds NULL, and an equality test with NULL
            // never matches, so that pass changes no row.
            bindNullableString(statement, 4, id);
            statement.execute();
        }

        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * 批量更新章节排序
     */
    public static boolean updateChapterStatuses(Context context, List<DownloadItem> items) {
        // Only the order column is set, on rows whose id matches; parameter 1 is the order and
        // parameter 2 is the id.
        String compoundStatement = ""
                + StringDecoder.decode(new byte[]{})
                + StringDecoder.decode(new byte[]{})
                + StringDecoder.decode(new byte[]{})
                + DbContract.Favorites.COLUMN_ORDER + "=?"
                + StringDecoder.decode(new byte[]{})
                + DbContract.Favorites.COLUMN_ID + "=?";

        SQLiteDatabase database = SubComicDBHelper.getInstance(context).getWritableDatabase();
        SQLiteStatement statement = database.compileStatement(compoundStatement);

        database.beginTransaction();
        for (DownloadItem item : items) {
            statement.bindLong(1, item.getOrder());
            bindNullableString(statement, 2, item.getId());
            statement.execute();
        }

        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();

        // Returns true whenever the loop finishes, including for an empty list.
        return true;
    }

    /**
     * 批量更新章节排序与阅读进度
     *
     * @return 列表为空时返回 false，否则返回 true
     */
    public static boolean updateChapterDetails(Context context, @Nullable List<DownloadItem> items) {
        // A null or empty list returns false before the database is opened, so no transaction
        // starts.
        if (items == null || items.size() == 0) {
            return false;
        }

        // The binding below follows this column order: order, section id, page, progress label,
        // then id for the match.
        String compoundStatement = ""
                + StringDecoder.decode(new byte[]{})
                + StringDecoder.decode(new byte[]{})
                + StringDecoder.decode(new byte[]{})
                + DbContract.Favorites.COLUMN_ORDER + StringDecoder.decode(new byte[]{})
                + DbContract.Favorites.COLUMN_SEC_ID + StringDecoder.decode(new byte[]{})
                + DbContract.Favorites.COLUMN_PAGE + StringDecoder.decode(new byte[]{})
                + DbContract.Favorites.COLUMN_PROGRESS_LABEL + "=?"
                + StringDecoder.decode(new byte[]{})
                + DbContract.Favorites.COLUMN_ID + "=?";

        SQLiteDatabase database = SubComicDBHelper.getInstance(context).getWritableDatabase();
        SQLiteStatement statement = database.compileStatement(compoundStatement);

        database.beginTransaction();
        for (DownloadItem item : items) {
            // statementIndex starts at 1 and is pre-incremented, giving indexes 1 to 5. Page comes
            // before progress label here, the reverse of cartoonColumns, so follow this
            // statement's text, not the projection, when editing.
            int statementIndex = COLUMN_0B + 1;
            statement.bindLong(statementIndex, item.getOrder());
            bindNullableString(statement, ++statementIndex, item.getSecId());
            statement.bindLong(++statementIndex, item.getPage());
            bindNullableString(statement, ++statementIndex, item.getProgressLabel());
            bindNullableString(statement, ++statementIndex, item.getId());
            statement.execute();
        }

        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();

        return true;
    }

    /**
     * Returns the provider's count of deleted rows whose id matches the item's id.
     */
    public static int deleteChapter(Context context, DownloadItem item) {
        SubComicProvider provider = getProvider(context);
        String selection = DbContract.Favorites.COLUMN_ID + StringDecoder.decode(new byte[]{});
        return provider.delete(DbContract.Favorites.CONTENT_URI, selection, new String[]{item.getId()});
    }

    public static int deleteChapters(Context context, @Nullable List<DownloadItem> items) {
        if (items == null || items.size() == 0) {
            return 0;
        }

        List<String> values = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        int index = 0;
        // One placeholder is added per item: for three items the appended text is ?,?,?) and the
        // arguments are the three ids in list order.
        builder.append(DbContract.Favorites.COLUMN_ID + StringDecoder.decode(new byte[]{}));
        int size = items.size();
        for (; index < size; ++index) {
            // Only the last placeholder closes the parenthesis, so the placeholders and arguments
            // always match in count.
            if (index == size - 1) {
                builder.append("?)");
            } else {
                builder.append("?,");
            }
            values.add(items.get(index).getId());
        }

        // The array is sized to the list length, so toArray fills it directly and its length
        // equals the number of placeholders.
        String[] args = values.toArray(new String[size]);
        SubComicProvider provider = getProvider(context);
        return provider.delete(DbContract.Favorites.CONTENT_URI, builder.toString(), args);
    }

    public static int deleteChaptersByIds(Context context, @Nullable List<String> ids) {
        // A null or empty list returns 0 without calling the provider, the same as deleteChapters,
        // but here the raw id strings are passed in directly.
        if (ids == null || ids.size() == 0) {
            return 0;
        }

        StringBuilder builder = new StringBuilder();

        int index = 0;
        builder.append(DbContract.Favorites.COLUMN_ID + StringDecoder.decode(new byte[]{}));
        int size = ids.size();
        for (; index < size; ++index) {
            if (index == size - 1) {
                builder.append("?)");
            } else {
                builder.append("?,");
            }
        }

        // The ids keep their list order and match the placeholders one for one.
        String[] values = ids.toArray(new String[size]);
        SubComicProvider provider = getProvider(context);
        return provider.delete(DbContract.Favorites.CONTENT_URI, builder.toString(), values);
    }

    public static int deleteAllChapters(Context context) {
        SubComicProvider provider = getProvider(context);
        // A null selection and null arguments match every row, so the whole chapter table is
        // cleared; the return value is the provider's deleted count.
        return provider.delete(DbContract.Favorites.CONTENT_URI, null, null);
    }


    /**
     * 批量插入订阅记录
     */
    public static boolean insertSubscriptions(Context context, List<DownloadRecord> records) {
        // The column list names the six subscription columns in subscriptionColumns order; the
        // loop binds book id, chapter id and last-read time to parameters 1, 2 and 3.
        String compoundStatement = ""
                + StringDecoder.decode(new byte[]{})
                + StringDecoder.decode(new byte[]{})
                + ""
                + "("
                + DbContract.Devices.COLUMN_BOOK_ID
                + ","
                + DbContract.Devices.COLUMN_CHAPTER_ID
                + ","
                + DbContract.Devices.COLUMN_LAST_READ_TIME
                + ","
                + DbContract.Devices.DEFAULT_VIP
                + ","
                + DbContract.Devices.COLUMN_STATUS
                + ","
                + DbContract.Devices.COLUMN_SOURCE
                + ")"
                + StringDecoder.decode(new byte[]{});
        SQLiteDatabase database = SubComicDBHelper.getInstance(context).getWritableDatabase();
        SQLiteStatement statement = database.compileStatement(compoundStatement);
        // As in insertChapters, all rows are committed together, and the method returns true even
        // for an empty list.
        database.beginTransaction();
        for (DownloadRecord record : records) {
            bindNullableString(statement, COLUMN_0A + 1, record.getBookId()); // statement 的起始下标从1开始，因此这里 COLUMN_0A + 1
            bindNullableString(statement, COLUMN_1A + 1, record.getChapterId());
            statement.bindLong(COLUMN_2A + 1, record.getLastReadTime());
            statement.execute();
        }

        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();

        return true;
    }

    /**
     * 查询书籍的所有订阅记录，无结果时返回 null
     */
    public static ArrayList<DownloadRecord> querySubscriptions(Context context, String bookId) {
        SubComicProvider provider = getProvider(context);

        String selection = DbContract.Devices.COLUMN_BOOK_ID + StringDecoder.decode(new byte[]{});
        Cursor cursor = provider.query(DbContract.Devices.CONTENT_URI, subscriptionColumns, selection, new String[]{bookId}, null);
        // The count is zero when the provider returns no cursor, which sends that case to the null
        // return below.
        int count = cursor != null ? cursor.getCount() : 0;

        // Only a non-empty cursor is read here. The finally block closes it even if a
        // DownloadRecord constructor throws, and it runs before the list is handed back.
        if (cursor != null && count > 0) {
            try {
                // 结果处理
                ArrayList<DownloadRecord> records = new ArrayList<>();
                // Each row becomes one DownloadRecord, built from the cursor at its current
                // position.
                if (cursor.moveToFirst()) {
                    do {
                        // 逐行扫描 cursor, 解析数据封装进 DownloadRecord 实体，赋入集合中
                        records.add(new DownloadRecord(cursor));
                    } while (cursor.moveToNext());
                }

                return records;

            } finally {
                // 无论结果如何，最后释放 cursor 资源
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // An empty cursor reaches this point and is closed before the null return, so no cursor is
        // left open on any path.
        if (cursor != null) {
            cursor.close();
        }

        return null;
    }

    /**
     * 更新订阅记录的来源标识
     */
    public static void updateSubscriptionField(Context context, String bookId, String chapterId, int source) {
        ContentValues values = new ContentValues();
        values.put(DbContract.Devices.COLUMN_SOURCE, source);

        SubComicProvider provider = getProvider(context);
        // The two arguments fill the selection in order: the book id for the book column test,
        // then the chapter id for the chapter column.
        String selection = DbContract.Devices.COLUMN_BOOK_ID + StringDecoder.decode(new byte[]{}) + DbContract.Devices.COLUMN_CHAPTER_ID + " = ?";
        provider.update(DbContract.Devices.CONTENT_URI, values, selection, new String[]{bookId, chapterId});
    }

    public static void updateSubscriptionTime(Context context, String bookId, long time) {
        ContentValues values = new ContentValues();
        values.put(DbContract.Devices.COLUMN_LAST_READ_TIME, time);

        SubComicProvider provider = getProvider(context);
        // Matches on book id alone, so every subscription row of that book gets the same last-read
        // time.
        String selection = DbContract.Devices.COLUMN_BOOK_ID + " = ?";
        provider.update(DbContract.Devices.CONTENT_URI, values, selection, new String[]{bookId});
    }

    /**
     * Each call fetches the provider through its getInstance method, and this class keeps no
     * provider reference of its own.
     */
    private static SubComicProvider getProvider(Context context) {
        return SubComicProvider.getInstance(context);
    }
}
