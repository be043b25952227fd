/*
 * Reads and writes the download tables through a content provider, and moves cached files on disk
 * when downloads are removed. Single rows go through the provider's insert, query, update and
 * delete calls. Bulk inserts compile one statement on the writable database and bind every row
 * inside one transaction. Deletions split id lists into fixed-size placeholder batches, removing
 * download rows first, then record rows, then moving files. Record queries share the recordColumns
 * projection, and some readers take columns from it by index constants.
 */
package app.core;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.DbContract.Downloads;
import app.core.DbContract.Levels;

import com.google.gson.Gson;
import com.netease.cartoonreader.provider.ComicDBHelper;
import com.netease.cartoonreader.provider.ComicProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DownloadDbHelper {
    /**
     * Status codes for the Downloads.TYPE column. insertDownload always writes 1, the value of
     * TYPE_PENDING, while updateStatus writes whatever code the caller passes.
     */
    public static final int TYPE_ALL = 2;
    public static final int TYPE_DONE = 3;
    public static final int TYPE_NONE = 0;
    public static final int TYPE_PENDING = 1;
    /**
     * Projection for Downloads queries. loadDownloads hands each row of a cursor built with this
     * projection to the DownloadItem constructor.
     */
    @NonNull static String[] downloadColumns =
        new String[]{Downloads.ID, Downloads.UPDATE_TIME, Downloads.TYPE, Downloads.JSON};
    /**
     * Shared projection for record queries. sumCount and queryStrings read columns by the index
     * constants Levels.COUNT_COLUMN and Levels.LEVEL_1, so reordering this array changes which
     * column those indexes read.
     */
    @NonNull static String[] recordColumns =
        new String[]{
            Levels.BOOK_ID,
            Levels.CHAPTER_ID,
            Levels.LAST_READ_TIME,
            Levels.STATE,
            Levels.TYPE,
            Levels.PAGE_INDEX,
            Levels.JSON,
            Levels.EXTRA,
            Levels.FLAG,
        };
    boolean pending;

    /**
     * SQLiteStatement.bindString rejects null, so null values are bound as SQL NULL instead. A
     * compiled statement keeps its bindings between executions, so callers rebind every position
     * for each row.
     */
    private static void bindStringOrNull(
        @NonNull SQLiteStatement stmt, int position, @Nullable String value) {
        if (value == null) {
            stmt.bindNull(position);
            return;
        } else {
            stmt.bindString(position, value);
            return;
        }
    }

    // Deletes the given books' records, ten ids per statement.
    private static void deleteBatched(Context context, List<String> bookIds) {
        // Sends full batches of ten while more than ten ids remain, then one tail statement with
        // the rest. For 23 ids, the loop sends ids 0–9 and 10–19 (remaining drops to 13, then 3),
        // and the tail sends ids 20–22 at index + batch * 10. Exactly 10 or 20 ids leave a tail of
        // ten, because the loop needs more than ten ids left to run.
        StringBuilder builder = new StringBuilder();
        int remaining = bookIds.size();
        LinkedList args = new LinkedList();
        int index = 0;
        int batch = 0;
        while (remaining > 10) {
            args.clear();
            builder.setLength(0);
            builder.append(Levels.BOOK_ID + StringDecoder.decode(new byte[]{}));
            // Nine '?,' and then a closing '?)', matching the ten ids added to args.
            for (int i = 0; i < 10; ++i) {
                if (i == 9) {
                    builder.append("?)");
                } else {
                    builder.append("?,");
                }

                args.add(bookIds.get(i + batch * 10));
            }

            // args is a raw LinkedList, so toArray needs a typed array to produce the String[]
            // used as selection arguments.
            providerOf(context).delete(Levels.CONTENT_URI, builder.toString(), (String[]) args.toArray(new String[10]));
            remaining -= 10;
            ++batch;
            if (remaining <= 0) {
                return;
            }
        }

        args.clear();
        builder.setLength(0);
        builder.append(Levels.BOOK_ID + StringDecoder.decode(new byte[]{}));
        // The tail adds one placeholder per remaining id, and the last one closes the parenthesis,
        // so the placeholders and args have equal counts.
        while (index < remaining) {
            if (index == remaining - 1) {
                builder.append("?)");
            } else {
                builder.append("?,");
            }

            args.add(bookIds.get(index + batch * 10));
            ++index;
        }

        providerOf(context).delete(Levels.CONTENT_URI, builder.toString(), (String[]) args.toArray(new String[remaining]));
    }

    // Deletes one book's chapter records, three chapter ids per statement.
    private static void deleteChunked(Context context, String bookId, List<String> chapterIds) {
        // Uses the same batching as deleteBatched, but with three chapter ids per statement. For 7
        // chapters, the loop sends ids 0–2 and then 3–5 (remaining drops to 4, then 1), and the
        // tail sends id 6.
        StringBuilder builder = new StringBuilder();
        int remaining = chapterIds.size();
        LinkedList args = new LinkedList();
        int index = 0;
        int batch = 0;
        while (remaining > 3) {
            args.clear();
            // The book id goes into args before the chapter ids because it binds to the book
            // column, which comes first in the selection.
            args.add(bookId);
            builder.setLength(0);
            builder.append(Levels.BOOK_ID + StringDecoder.decode(new byte[]{}) + Levels.CHAPTER_ID
                    + StringDecoder.decode(new byte[]{}));
            for (int i = 0; i < 3; ++i) {
                if (i == 2) {
                    builder.append("?)");
                } else {
                    builder.append("?,");
                }

                args.add(chapterIds.get(i + batch * 3));
            }

            // args holds four strings here, so toArray returns a new array sized to the list
            // instead of filling the three-slot array passed in.
            providerOf(context).delete(Levels.CONTENT_URI, builder.toString(), (String[]) args.toArray(new String[3]));
            remaining -= 3;
            ++batch;
            if (remaining <= 0) {
                return;
            }

        }

        args.clear();
        args.add(bookId);
        builder.setLength(0);
        builder.append(Levels.BOOK_ID + StringDecoder.decode(new byte[]{}) + Levels.CHAPTER_ID
                + StringDecoder.decode(new byte[]{}));
        while (index < remaining) {
            if (index == remaining - 1) {
                builder.append("?)");
            } else {
                builder.append("?,");
            }

            args.add(chapterIds.get(index + batch * 3));
            ++index;
        }

        providerOf(context).delete(Levels.CONTENT_URI, builder.toString(), (String[]) args.toArray(new String[remaining]));
    }

    /**
     * Removes download rows first, then record rows for the same books, then moves each book's
     * cached files. All three steps take the same id list.
     */
    public static void deleteAll(@NonNull Context context, @NonNull List<String> bookIds) {
        DownloadDbHelper.deleteInBatches(context, bookIds);
        DownloadDbHelper.deleteBatched(context, bookIds);
        DownloadDbHelper.moveCachedFiles(context, bookIds);
    }

    /**
     * Returns without changes for an empty id, a null map, or a map that lacks that id. Only this
     * book's chapter records are deleted, but moveMappedFiles receives the whole map, so files for
     * every entry are moved.
     */
    public static void deleteByKey(@NonNull Context context, String bookId, @Nullable Map<String, List<String>> recordMap) {
        if (TextUtils.isEmpty(bookId) || recordMap == null || recordMap.get(bookId) == null) {
            return;
        }

        DownloadDbHelper.deleteChunked(context, bookId, recordMap.get(bookId));
        DownloadDbHelper.moveMappedFiles(context, recordMap);
    }

    /**
     * Deletes chapter records for every book in the map, then moves the mapped files once for all
     * entries.
     */
    public static void deleteMap(@NonNull Context context, Map<String, List<String>> recordMap) {
        for (Map.Entry<String, List<String>> entry : recordMap.entrySet()) {
            DownloadDbHelper.deleteChunked(context, entry.getKey(), entry.getValue());
        }

        DownloadDbHelper.moveMappedFiles(context, recordMap);
    }

    // Deletes the given books' download rows, ten ids per statement.
    private static void deleteInBatches(Context context, List<String> bookIds) {
        // Mirrors deleteBatched against Downloads.CONTENT_URI and the Downloads.ID column: ten ids
        // per statement, with the remainder in a final tail statement.
        StringBuilder builder = new StringBuilder();
        int remaining = bookIds.size();
        LinkedList args = new LinkedList();
        int batch = 0;
        int index = 0;
        while (remaining > 10) {
            args.clear();
            builder.setLength(0);
            builder.append(Downloads.ID + StringDecoder.decode(new byte[]{}));
            for (int i = 0; i < 10; ++i) {
                if (i == 9) {
                    builder.append("?)");
                } else {
                    builder.append("?,");
                }

                args.add(bookIds.get(i + batch * 10));
            }

            providerOf(context).delete(Downloads.CONTENT_URI, builder.toString(), (String[]) args.toArray(new String[10]));
            remaining -= 10;
            ++batch;
            if (remaining <= 0) {
                return;
            }
        }

        args.clear();
        builder.setLength(0);
        builder.append(Downloads.ID + StringDecoder.decode(new byte[]{}));
        while (index < remaining) {
            if (index == remaining - 1) {
                builder.append("?)");
            } else {
                builder.append("?,");
            }

            args.add(bookIds.get(index + batch * 10));
            ++index;
        }

        providerOf(context).delete(Downloads.CONTENT_URI, builder.toString(), (String[]) args.toArray(new String[remaining]));
    }

    /**
     * Adds up the integer at Levels.COUNT_COLUMN over every row that queryByKey returns, widening
     * each value to long before summing. A book with no rows gives 0.
     */
    public static long sumCount(Context context, String bookId) {
        Cursor cursor = DownloadDbHelper.queryByKey(context, bookId);
        long total = 0;
        if (cursor.moveToFirst()) {
            do {
                total += ((long) cursor.getInt(Levels.COUNT_COLUMN));
            }
            while (cursor.moveToNext());

        }

        cursor.close();
        return total;
    }

    /**
     * Writes one download row with status 1. Success is reported only when the provider returns a
     * URI whose trailing id parses to zero or more; a parse failure is printed and gives false.
     */
    public static boolean insertDownload(Context context, DownloadItem item) {
        ContentValues values = new ContentValues();
        values.put(Downloads.ID, item.getId());
        values.put(Downloads.UPDATE_TIME, Long.valueOf(item.getUpdate()));
        values.put(Downloads.TYPE, Integer.valueOf(1));
        values.put(Downloads.JSON, item.getJson());
        Uri uri = providerOf(context).insert(Downloads.CONTENT_URI, values);
        if (uri != null) {
            try {
                if (ContentUris.parseId(uri) >= 0) {
                    return true;
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public static void insertDownloadTasks(Context context, @Nullable List<DbRows.DownloadRow> list) {
        // Null or empty input returns before the database is opened.
        if(list == null || list.size() == 0)return;
        String headSql = StringDecoder.decode(new byte[]{});

        String tableName = StringDecoder.decode(new byte[]{});
        String col1 = Downloads.ID;
        String col2 = Downloads.UPDATE_TIME;
        String col3 = Downloads.TYPE;
        String col4 = Downloads.JSON;

        String tailSql = StringDecoder.decode(new byte[]{});

        final SQLiteDatabase db = ComicDBHelper.getInstance(context).getWritableDatabase();

        // The column order here fixes bind positions 1–4 used in the loop below.
        String sql = headSql + tableName + "(" + col1 + "," + col2 + "," + col3 + "," + col4 + ")" + tailSql;

        // One compiled statement is reused for every row, all inside a single transaction, so the
        // batch commits together.
        final SQLiteStatement stmt = db.compileStatement(sql);
        db.beginTransaction();
        for(DbRows.DownloadRow t : list){
            DownloadDbHelper.bindStringOrNull(
                    stmt,
                    1,
                    t.key);
            stmt.bindLong(2, t.updateTime);
            stmt.bindLong(3, t.type);
            DownloadDbHelper.bindStringOrNull(stmt, 4, t.json);
            stmt.execute();
        }

        stmt.close();
        // Marking the transaction successful before endTransaction makes endTransaction commit
        // rather than roll back.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Nullable
    public static Cursor queryAllRecords(Context context) {
        // Returns the provider's cursor unread; the caller owns it and must close it.
        String selection = Levels.STATE+StringDecoder.decode(new byte[]{});
        return DownloadDbHelper.providerOf(context).query(Levels.CONTENT_URI, DownloadDbHelper.recordColumns, selection, null, null);
    }

    /**
     * Collects the string at column index Levels.LEVEL_1 from each row matching the book id.
     * Returns an empty list when no rows match, and null when the provider returns no cursor.
     */
    public static ArrayList<String> queryStrings(Context context, String key) {
        ArrayList<String> keys = new ArrayList<>();
        String where = Levels.BOOK_ID+StringDecoder.decode(new byte[]{})+Levels.STATE+StringDecoder.decode(new byte[]{});
        Cursor cursor = DownloadDbHelper.providerOf(context).query(Levels.CONTENT_URI, DownloadDbHelper.recordColumns, where, new String[]{key}, null);
        if(cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    keys.add(cursor.getString(Levels.LEVEL_1));
                } while (cursor.moveToNext());
            }

            cursor.close();
        }else {
            return null;
        }

        return keys;
    }

    @NonNull
    public static List<DownloadRecord> queryItems(Context context, String key) {
        List<DownloadRecord> items = new ArrayList<>();
        String where = Levels.BOOK_ID+StringDecoder.decode(new byte[]{})+Levels.STATE+StringDecoder.decode(new byte[]{});
        // Only EXTRA and FLAG are projected, so they are read at indexes 0 and 1 below.
        String[] cs = {Levels.EXTRA, Levels.FLAG};
        Cursor c = DownloadDbHelper.providerOf(context).query(Levels.CONTENT_URI, cs, where, new String[]{key}, null);
        if (c != null) {
            while (c.moveToNext()) {
                String extra = c.getString(0);
                int flag = c.getInt(1);
                // Rows whose extra is null are skipped. The returned list is never null; it is
                // empty when the cursor is null or no rows match.
                if (extra != null) {
                    items.add(new DownloadRecord(key, extra, flag));
                }

            }

            c.close();
        }

        return items;
    }

    /**
     * Uses the same book-id selection as queryStrings and countRows. The caller closes the
     * returned cursor, as sumCount does.
     */
    @Nullable
    public static Cursor queryByKey(Context context, String bookId) {
        String where = Levels.BOOK_ID+StringDecoder.decode(new byte[]{})+Levels.STATE+StringDecoder.decode(new byte[]{});
        return DownloadDbHelper.providerOf(context).query(Levels.CONTENT_URI, DownloadDbHelper.recordColumns, where, new String[]{bookId}, null);
    }

    @Nullable
    public static Cursor queryByIds(Context context, List<String> bookIds) {
        StringBuilder builder = new StringBuilder();
        // One placeholder per book id follows the decoded prefix, and the last one closes the
        // parenthesis. args is the id list in the same order, so three ids give '?,?,?)' bound to
        // ids 0, 1 and 2.
        builder.append(Levels.STATE+StringDecoder.decode(new byte[]{})+Levels.BOOK_ID+StringDecoder.decode(new byte[]{}));
        int size = bookIds.size();
        int i = 0;
        while (i < size) {
            if (i == size - 1) {
                builder.append("?)");
            } else {
                builder.append("?,");
            }

            ++i;
        }

        String[] args = bookIds.toArray(new String[size]);
        return DownloadDbHelper.providerOf(context).query(Levels.CONTENT_URI, DownloadDbHelper.recordColumns, builder.toString(), args, null);
    }

    /**
     * Counts matching rows with Cursor.getCount, returning 0 when the provider gives no cursor.
     */
    public static int countRows(Context context, String bookId) {
        String where = Levels.BOOK_ID+StringDecoder.decode(new byte[]{})+Levels.STATE+StringDecoder.decode(new byte[]{});
        Cursor cursor = DownloadDbHelper.providerOf(context).query(Levels.CONTENT_URI, DownloadDbHelper.recordColumns, where, new String[]{bookId}, null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }

    public static void insertPageRecords(Context context, @Nullable List<DbRows.PageRecord> records) {
        // Nothing is compiled or opened for null or empty input.
        if(records == null || records.size() == 0)return;

        String headSql = StringDecoder.decode(new byte[]{});

        String tableName = StringDecoder.decode(new byte[]{});
        String col1 = Levels.BOOK_ID;
        String col2 = Levels.CHAPTER_ID;
        String col3 = Levels.LAST_READ_TIME;
        String col4 = Levels.STATE;
        String col5 = Levels.TYPE;
        String col6 = Levels.PAGE_INDEX;
        String col7 = Levels.JSON;
        String col8 = Levels.EXTRA;
        String col9 = Levels.FLAG;

        String tailSql = StringDecoder.decode(new byte[]{});

        final SQLiteDatabase db = ComicDBHelper.getInstance(context).getWritableDatabase();

        String sql = headSql + tableName + "(" + col1 + "," + col2 + "," + col3 + "," + col4 + "," + col5 + "," + col6 + "," + col7 + "," + col8 + "," + col9 + ")" + tailSql;

        // The statement is compiled before the transaction starts and reused for every record.
        final SQLiteStatement stmt = db.compileStatement(sql);

        // An SQLiteException skips setTransactionSuccessful, so endTransaction in the finally
        // block rolls back the whole batch, and the method still returns normally.
        try {
            db.beginTransaction();
            for(DbRows.PageRecord r : records){
                bindStringOrNull(stmt, 1, r.bookId);
                bindStringOrNull(stmt, 2, r.chapterId);
                stmt.bindLong(3, r.time);
                stmt.bindLong(4, r.state);
                stmt.bindLong(5, r.pageIndex);
                stmt.bindLong(6, r.size);
                bindStringOrNull(stmt, 7, r.json);
                bindStringOrNull(stmt, 8, r.extra);
                stmt.bindLong(9, r.flag);

                stmt.execute();
            }

            stmt.close();
            db.setTransactionSuccessful();
        }catch (SQLiteException e){
        }finally {
            db.endTransaction();
        }
    }

    public static boolean insertRecord(Context context, DownloadTask task, int size) {
        // A task without a record writes nothing and returns false.
        if(task.getRecord() == null)return false;
        ContentValues cv = new ContentValues();
        cv.put(Levels.BOOK_ID, task.getRecord().getBookId());
        cv.put(Levels.CHAPTER_ID, task.getRecord().getChapterId());
        cv.put(Levels.LAST_READ_TIME, Long.valueOf(task.getRecord().getLastReadTime()));
        cv.put(Levels.STATE, Integer.valueOf(task.getState()));
        cv.put(Levels.TYPE, Integer.valueOf(task.getType()));
        // The caller's size goes to PAGE_INDEX. JSON is set only when the task has an item;
        // otherwise that column is left out of the insert.
        cv.put(Levels.PAGE_INDEX, Integer.valueOf(size));
        if(task.getItem() != null) {
            cv.put(Levels.JSON, task.getItem().getJson());
        }
        cv.put(Levels.EXTRA, task.getRecord().toJson(null, null));
        cv.put(Levels.FLAG, Integer.valueOf(task.getMode()));

        // Success is judged as in insertDownload: a returned URI whose parsed id is zero or more.
        Uri uri = DownloadDbHelper.providerOf(context).insert(Levels.CONTENT_URI, cv);
        if (uri != null) {
            try {
                if (ContentUris.parseId(uri) >= 0) {
                    return true;
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Bulk counterpart of insertRecord. Every task is bound into one compiled statement inside one
     * transaction, and each task needs a non-null record and item.
     */
    public static boolean insertRecords(Context context, List<DownloadTask> list) {
        String headSql = StringDecoder.decode(new byte[]{});
        String tableName = StringDecoder.decode(new byte[]{});
        String col1 = Levels.BOOK_ID;
        String col2 = Levels.CHAPTER_ID;
        String col3 = Levels.LAST_READ_TIME;
        String col4 = Levels.STATE;
        String col5 = Levels.TYPE;
        String col6 = Levels.PAGE_INDEX;
        String col7 = Levels.JSON;
        String col8 = Levels.EXTRA;
        String col9 = Levels.FLAG;
        String tailSql = StringDecoder.decode(new byte[]{});

        SQLiteDatabase db = ComicDBHelper.getInstance(context).getWritableDatabase();
        String sql = headSql + tableName + "(" + col1 + "," + col2 + "," + col3 + "," + col4 + "," + col5 + "," + col6 + "," + col7 + "," + col8 + "," + col9 + ")" + tailSql;
        SQLiteStatement stmt = db.compileStatement(sql);
        try {
            db.beginTransaction();

            // The same map and Gson instance are passed to every toJson call in the loop.
            HashMap<String,Object> map = new HashMap<>();
            Gson gson = new Gson();
            for (DownloadTask s : list) {
                bindStringOrNull(stmt, 1, s.getRecord().getBookId());
                bindStringOrNull(stmt, 2, s.getRecord().getChapterId());
                stmt.bindLong(3, s.getRecord().getLastReadTime());
                stmt.bindLong(4, s.getState());
                stmt.bindLong(5, s.getType());
                // Mode 0 stores the record's small size as the page count; any other mode stores
                // the full size. For example, mode 0 with small size 12 and size 40 binds 12.
                long pageCount = s.getMode() == 0 ? s.getRecord().getSmallSize() : s.getRecord().getSize();
                stmt.bindLong(6, pageCount);
                bindStringOrNull(stmt, 7, s.getItem().getJson());
                bindStringOrNull(stmt, 8, s.getRecord().toJson(map, gson));
                stmt.bindLong(9, s.getMode());
                stmt.execute();
            }

            stmt.close();
            db.setTransactionSuccessful();
        }
        catch(SQLiteException unused) {
            return false;
        }
        finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * All provider-based reads and writes go through this one accessor.
     */
    private static ComicProvider providerOf(Context context) {
        return ComicProvider.getComicProvider(context);
    }

    /**
     * Reads every download row, then gives each item the label of the first ChapterInfo whose book
     * id equals the item's id; items with no match keep their label. Returns null only when the
     * provider returns no cursor. The matching is a nested scan, costing items times infos.
     */
    public static List<DownloadItem> loadDownloads(Context context) {
        Cursor cursor = DownloadDbHelper.providerOf(context).query(Downloads.CONTENT_URI, downloadColumns, null, null, null);
        if (cursor != null) {
            LinkedList<DownloadItem> items = new LinkedList<>();
            if(cursor.moveToFirst()) {
                do {
                    items.add(new DownloadItem(cursor, 2));
                }
                while (cursor.moveToNext());

            }

            cursor.close();
            List<ChapterInfos.ChapterInfo> infos = ChapterInfos.loadAll(context);
            if(infos != null) {
                for (DownloadItem i : items) {
                    for (ChapterInfos.ChapterInfo k : infos) {
                        if (k.bookId.equals(i.getId())) {
                            i.setProgressLabel(k.label);
                            break;
                        }
                    }
                }
            }

            return items;
        }

        return null;
    }

    /**
     * Hands the id list to a BookIdsTask on the shared ThreadPool, so the work runs off the
     * calling thread.
     */
    private static void submitBookTask(List<String> bookIds) {
        ThreadPool.getInstance().execute(new BookIdsTask(bookIds));
    }

    /**
     * For each book and each directory that CacheFiles reports for it, renames the directory to
     * parentDir/bookId. It creates the target's parent and deletes any existing target first. A
     * null or empty list does nothing.
     */
    public static void moveCachedFiles(@NonNull Context context, @Nullable List<String> bookIds) {
        if (bookIds != null) {
            if (bookIds.size() != 0) {
                for (String bookId : bookIds) {
                    for (String cacheDir : CacheFiles.getDirs(context, bookId)) {
                        String cacheParentDir = CacheFiles.getParentDir(context, cacheDir);
                        String targetPath = cacheParentDir + "/" + bookId;

                        File targetFile = new File(cacheDir);
                        File destFile = new File(targetPath);
                        if (targetFile.exists()) {
                            File destParentFile = destFile.getParentFile();
                            if (destParentFile != null && !destParentFile.exists()) {
                                destParentFile.mkdirs();
                            }

                            if (destFile.exists()) {
                                FileUtils.delete(targetPath);
                            }

                            targetFile.renameTo(destFile);
                        }

                        // FileUtils.delete runs on the parent directory whether or not the source
                        // existed.
                        FileUtils.delete(cacheParentDir);
                    }
                }
            }
        }
    }

    /**
     * Same as submitBookTask, but with a RecordMapTask that holds the map.
     */
    private static void submitRecordMapTask(Map<String, List<String>> recordMap) {
        ThreadPool.getInstance().execute(new RecordMapTask(recordMap));
    }

    /**
     * Prepares the cache directories once. Then, for each book key and chapter value, renames the
     * cached file to parentDir/key/value with the same decoded suffix, replacing any existing
     * target. Null or empty maps do nothing.
     */
    public static void moveMappedFiles(@NonNull Context context, @Nullable Map<String, List<String>> mapping) {
        if (mapping != null && mapping.size() != 0) {
            CacheFiles.ensureDirs(context);
            for (Map.Entry<String, List<String>> entry : mapping.entrySet()) {
                String key = entry.getKey();
                for (String value : entry.getValue()) {
                    String cacheFile = CacheFiles.getTargetPath(context, key, value) + StringDecoder.decode(new byte[]{});

                    String cacheParent = CacheFiles.getParentDir(context, cacheFile);
                    String targetPath = cacheParent + "/" + key + "/" + value + StringDecoder.decode(new byte[]{});

                    File cacheFileObj = new File(cacheFile);
                    File targetFile = new File(targetPath);
                    if (cacheFileObj.exists()) {
                        File targetParent = targetFile.getParentFile();
                        if (targetParent != null && !targetParent.exists()) {
                            targetParent.mkdirs();
                        }

                        if (targetFile.exists()) {
                            targetFile.delete();
                        }

                        cacheFileObj.renameTo(targetFile);
                    }

                    // As in moveCachedFiles, the parent directory is deleted for every pair, even
                    // when no source file existed.
                    FileUtils.delete(cacheParent);
                }
            }
        }
    }

    /**
     * Sets Downloads.TYPE to status on the row with this id and returns the provider's count of
     * updated rows, which is 0 when no row matches.
     */
    public static int updateStatus(Context context, String id, int status) {
        ContentValues values = new ContentValues();
        values.put(Downloads.TYPE, Integer.valueOf(status));
        String where = Downloads.ID + " = ?";
        return providerOf(context).update(Downloads.CONTENT_URI, values, where, new String[]{id});
    }
}
