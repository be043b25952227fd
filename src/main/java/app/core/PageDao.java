/*
 * Persists message records in a local SQLite database through DbHelper, storing each record as a
 * blob from MessageCodec.encode next to its valid flag and send time. Writes match existing rows
 * by send time, and batch writes run inside one transaction per call. loadPages fills the
 * requested count first from rows matching selection argument 1, then tops up with rows matching
 * 0, both through runQuery. Failures never propagate: they are logged, sometimes also reported to
 * StatsLogger, and turned into false, an empty list, null or zero. Only replaceKey and readCount
 * close the database they opened.
 */
package app.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles page data permanent storage operation
 */
final class PageDao {

    private static final String tableName = StringDecoder.decode(new byte[]{});

    /**
     * The only value ever written to the "_key" column by replaceKey, so every call stores this
     * same value there.
     */
    private static final String EMPTY = "";
    /**
     * Created once per DAO instance; every method opens its database through this helper.
     */
    private DbHelper dbHelper;

    /**
     * The helper is built from whatever context ActivityTracker returns when the DAO is
     * constructed.
     */
    PageDao() {
        dbHelper = new DbHelper(ActivityTracker.getContext());
    }

    /**
     * Returns true only when insert yields a positive row id; SQLiteDatabase.insert reports
     * failure as -1, which becomes false here, and a null record returns false without opening the
     * database.
     */
    @Traced
    public boolean insertPage(MessageRecord msgRecord) {
        if (msgRecord == null) {
            return false;
        }

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues initialValues = new ContentValues();
            // The same three values (valid flag, send time, encoded blob) are written by every
            // insert and update method in this class.
            initialValues.put(StringDecoder.decode(new byte[]{}), msgRecord.valid);
            initialValues.put("", msgRecord.getSendTime());
            initialValues.put(StringDecoder.decode(new byte[]{}), MessageCodec.encode(msgRecord));
            boolean gen = db.insert(StringDecoder.decode(new byte[]{}), null, initialValues) > 0;

            return gen;
        }
        catch (IllegalStateException e) {
            // IllegalStateException and SQLiteException are only logged verbosely; just the
            // generic branch below also reports to StatsLogger, with a record count of 1.
            AppLog2.verbose(StringDecoder.decode(new byte[]{}), e.getMessage());
            return false;
        }
        catch (SQLiteException e) {
            AppLog2.verbose(StringDecoder.decode(new byte[]{}), e.getMessage());
            return false;
        }
        catch (Exception e) {
            AppLog2.verbose(StringDecoder.decode(new byte[]{}), e.getMessage());
            StatsLogger.getInstance().logException(new AvgException(e.getMessage(), 2003, 1));
            return false;
        }
    }

    /**
     * Inserts all records in one transaction and returns false if any single insert failed, while
     * the rows that did insert are still committed. Example: three records where the second insert
     * returns -1 leave rows one and three stored and return false.
     */
    @Traced
    public boolean insertPages(List<MessageRecord> msgRecords) {
        if (msgRecords == null || msgRecords.isEmpty()) {
            return false;
        }
        boolean isSuccess = true;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            for (MessageRecord msgRecord : msgRecords) {
                ContentValues initialValues = new ContentValues();
                initialValues.put(StringDecoder.decode(new byte[]{}), msgRecord.valid);
                initialValues.put("", msgRecord.getSendTime());
                initialValues.put(StringDecoder.decode(new byte[]{}), MessageCodec.encode(msgRecord));
                long result = db.insert(StringDecoder.decode(new byte[]{}), null, initialValues);
                // Once the flag has gone false it stays false, so the result reflects every
                // record, not just the last.
                if (!isSuccess || result <= 0) {
                    isSuccess = false;
                }
            }
            // Reached even after a failed insert, so partial batches are committed; only an
            // exception skips this and makes endTransaction roll back the whole batch.
            db.setTransactionSuccessful();
            return isSuccess;
        }
        catch (IllegalStateException e) {
            AppLog2.verbose(StringDecoder.decode(new byte[]{}), e.getMessage());
            return false;
        }
        catch (SQLiteException e) {
            AppLog2.verbose(StringDecoder.decode(new byte[]{}), e.getMessage());
            return false;
        }
        catch (Exception e) {
            AppLog2.verbose(StringDecoder.decode(new byte[]{}), e.getMessage());
            // Reports the size of the whole batch, since it is unknown how many rows were inserted
            // before the exception.
            StatsLogger.getInstance().logException(new AvgException(e.getMessage(), 2003, msgRecords.size()));
            return false;
        }
        finally {
            // endTransaction runs on every path so the transaction begun above is always closed;
            // an error while ending it is only printed.
            try {
                if (db != null) {
                    db.endTransaction();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns at most count records, preferring rows matching selection argument 1 over rows
     * matching 0. Example: count 10 with four rows of the first kind returns those four plus up to
     * six from the second query.
     */
    @Logged
    @Traced
    public ArrayList<MessageRecord> loadPages(int count) {
        // Zero or negative counts return a fresh empty list without touching the database.
        if (count <= 0) {
            ArrayList<MessageRecord> messageRecords = new ArrayList<MessageRecord>();
            return messageRecords;
        }

        try {
            // fall back to a readable database if the writable one cannot be opened
            SQLiteDatabase db;
            try {
                db = dbHelper.getWritableDatabase();
            }
            catch (SQLException e) {
                db = dbHelper.getReadableDatabase();
            }

            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables(StringDecoder.decode(new byte[]{}));
            // runQuery swallows its own errors and returns an empty list, so a failed first query
            // simply leads to the full count being requested from the second query.
            ArrayList<MessageRecord> messageRecords = runQuery(builder, db, count, 1);
            // The trim matters below SDK 16, where runQuery passes no limit and the first query
            // can return more rows than asked for.
            if (messageRecords.size() >= count) {
                return new ArrayList<MessageRecord>(messageRecords.subList(0, count));
            }
            ArrayList<MessageRecord> uaMessageRecord = runQuery(builder, db, count - messageRecords.size(), 0);
            messageRecords.addAll(uaMessageRecord);
            return messageRecords;
        }
        catch (IllegalStateException e) {
            AppLog2.verbose(StringDecoder.decode(new byte[]{}), e.getMessage());
        }
        catch (SQLiteException e) {
            AppLog2.verbose(StringDecoder.decode(new byte[]{}), e.getMessage());
        }
        catch (Exception e) {
            AppLog2.verbose(StringDecoder.decode(new byte[]{}), e.getMessage());
            StatsLogger.getInstance().logException(new AvgException(e.getMessage(), 2002));
        }
        // Reached only when opening the database or setting up the query threw; each catch above
        // falls through to this empty result.
        return new ArrayList<MessageRecord>();
    }

    /**
     * Binds isBackUp as the sole selection argument and decodes every returned blob into a record;
     * the order argument is null, so row order is whatever SQLite yields.
     */
    @Traced
    private ArrayList<MessageRecord> runQuery(SQLiteQueryBuilder builder, SQLiteDatabase db, int count, int isBackUp) {
        ArrayList<MessageRecord> msgRecords = new ArrayList<MessageRecord>();
        Cursor cursor = null;
        try {
            // Below SDK 16 the seven-argument query is used, which carries no row limit; from 16
            // on, count is passed as the limit string and no cancellation signal is given.
            if (Build.VERSION.SDK_INT < 16) {
                cursor = builder.query(db, null, StringDecoder.decode(new byte[]{}), new String[] { String.valueOf(isBackUp) }, null, null, null);
            } else {
                cursor = builder.query(db, null, StringDecoder.decode(new byte[]{}), new String[] { String.valueOf(isBackUp) }, null, null, null, String.valueOf(count),
                        null);
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The blob column index is looked up once and reused for every row of the
                    // cursor.
                    int blobColumn = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}));
                    do {
                        MessageRecord messageRecord = MessageCodec.decode(cursor.getBlob(blobColumn));
                        msgRecords.add(messageRecord);
                    }
                    while (cursor.moveToNext());
                }
            }
        }
        catch (IllegalStateException e) {
            AppLog2.verbose(StringDecoder.decode(new byte[]{}), e.getMessage());
            // Any failure discards records already decoded, so callers get either the full result
            // or an empty list, never a partial one.
            msgRecords = new ArrayList<MessageRecord>();
        }
        catch (SQLiteException e) {
            AppLog2.verbose(StringDecoder.decode(new byte[]{}), e.getMessage());
            msgRecords = new ArrayList<MessageRecord>();
        }
        catch (Exception e) {
            AppLog2.verbose(StringDecoder.decode(new byte[]{}), e.getMessage());
            StatsLogger.getInstance().logException(new AvgException(e.getMessage(), 2002));
            msgRecords = new ArrayList<MessageRecord>();
        }
        finally {
            // The cursor is closed on every path; the database is left open for the caller's next
            // query.
            if (cursor != null) {
                cursor.close();
            }
        }
        return msgRecords;
    }

    /**
     * Queries with id as the only selection argument and decodes just the first matching row; any
     * further matches are ignored.
     */
    @Traced
    @NonNull
    public MessageRecord findPage(long id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // fall back to a readable database if the writable one cannot be opened
            try {
                db = dbHelper.getWritableDatabase();
            }
            catch (SQLException e) {
                db = dbHelper.getReadableDatabase();
            }

            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables(StringDecoder.decode(new byte[]{}));
            cursor = builder.query(db, null, StringDecoder.decode(new byte[]{}), new String[] { String.valueOf(id) }, null, null, null);

            // No cursor or no rows yields null rather than an exception.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int blobColumn = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}));
            MessageRecord messageRecord = MessageCodec.decode(cursor.getBlob(blobColumn));
            return messageRecord;
        }
        catch (IllegalStateException e) {
            AppLog2.verbose(StringDecoder.decode(new byte[]{}), e.getMessage());
            return null;
        }
        catch (SQLiteException e) {
            AppLog2.verbose(StringDecoder.decode(new byte[]{}), e.getMessage());
            return null;
        }
        catch (Exception e) {
            // The generic branch reports to StatsLogger before logging, the reverse of the order
            // in most other methods.
            StatsLogger.getInstance().logException(new AvgException(e.getMessage(), 2002));
            AppLog2.verbose(StringDecoder.decode(new byte[]{}), e.getMessage());
            return null;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Updates rows whose where-argument equals the record's send time, rewriting the send time
     * with the same value. Returns true when at least one row changed, and every exception is only
     * printed, with no StatsLogger report.
     */
    @Traced
    public boolean updatePage(MessageRecord msgRecord) {
        if (msgRecord == null) {
            return false;
        }

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues args = new ContentValues();
            args.put(StringDecoder.decode(new byte[]{}), msgRecord.valid);
            args.put("", msgRecord.getSendTime());
            args.put(StringDecoder.decode(new byte[]{}), MessageCodec.encode(msgRecord));
            // update returns the number of rows changed, so zero matches yields false; more than
            // one match updates all of them.
            boolean isSuccess = db.update(StringDecoder.decode(new byte[]{}), args, StringDecoder.decode(new byte[]{}), new String[] { String.valueOf(msgRecord.getSendTime()) }) > 0;
            return isSuccess;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs all updates in one transaction and returns true only if every update changed at least
     * one row.
     */
    @Traced
    public boolean updatePages(List<MessageRecord> msgRecords) {
        if (msgRecords == null || msgRecords.isEmpty()) {
            return false;
        }
        boolean isSuccess = true;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            for(MessageRecord msgRecord : msgRecords) {
                ContentValues args = new ContentValues();
                args.put(StringDecoder.decode(new byte[]{}), msgRecord.valid);
                args.put("", msgRecord.getSendTime());
                args.put(StringDecoder.decode(new byte[]{}), MessageCodec.encode(msgRecord));
                // once one update has failed, the remaining records are not updated
                if (!isSuccess || db.update(StringDecoder.decode(new byte[]{}), args, StringDecoder.decode(new byte[]{}), new String[] { String.valueOf(msgRecord.getSendTime()) }) <= 0) {
                    isSuccess = false;
                }
            }
            // Marked successful even after a failed update, so updates made before the first
            // failure are committed. Example: records A, B, C where B matches no row commits A,
            // skips C and returns false.
            db.setTransactionSuccessful();
            return isSuccess;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        finally
        {
            try {
                if (db != null) {
                    db.endTransaction();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes rows whose where-argument equals the record's send time and returns true when at
     * least one row was removed.
     */
    @Traced
    public boolean deletePage(MessageRecord msgRecord) {
        if (msgRecord == null) {
            return false;
        }

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            boolean gen = db.delete(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), new String[]{ String.valueOf(msgRecord.getSendTime()) }) > 0;
            return gen;
        }
        catch (IllegalStateException e) {
            AppLog2.verbose(StringDecoder.decode(new byte[]{}), e.getMessage());
            return false;
        }
        catch (SQLiteException e) {
            AppLog2.verbose(StringDecoder.decode(new byte[]{}), e.getMessage());
            return false;
        }
        catch (Exception e) {
            StatsLogger.getInstance().logException(new AvgException(e.getMessage(), 2004, 1));
            AppLog2.verbose(StringDecoder.decode(new byte[]{}), e.getMessage());
            return false;
        }
    }

    /**
     * Deletes each record by send time in one transaction; unlike updatePages, it keeps issuing
     * deletes after one fails to match.
     */
    @Traced
    public boolean deletePages(List<MessageRecord> msgRecords) {
        if (msgRecords == null || msgRecords.isEmpty()) {
            return false;
        }
        boolean isSuccess = true;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            for (MessageRecord msgRecord : msgRecords) {
                long delete = db.delete(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), new String[] { String.valueOf(msgRecord.getSendTime()) });
                if (!isSuccess || delete <= 0) {
                    isSuccess = false;
                }
            }
            db.setTransactionSuccessful();
            return isSuccess;
        }
        catch (IllegalStateException e) {
            AppLog2.verbose(StringDecoder.decode(new byte[]{}), e.getMessage());
            // Each catch returns the flag as accumulated up to the exception, while endTransaction
            // below undoes the batch because it was never marked successful.
            return isSuccess;
        }
        catch (SQLiteException e) {
            AppLog2.verbose(StringDecoder.decode(new byte[]{}), e.getMessage());
            return isSuccess;
        }
        catch (Exception e) {
            // Reports the size of the whole batch, as with inserts.
            StatsLogger.getInstance().logException(new AvgException(e.getMessage(), 2004, msgRecords.size()));
            AppLog2.verbose(StringDecoder.decode(new byte[]{}), e.getMessage());
            return isSuccess;
        }
        finally {
            try{
                if(db != null) {
                    db.endTransaction();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes one row holding the fixed empty "_key" and the given key as a string;
     * SQLiteDatabase.replace inserts, or on a constraint conflict deletes the conflicting row and
     * inserts the new one. Returns true when a positive row id comes back.
     */
    public boolean replaceKey(long key) {
        // Starts false and changes only after replace has run, so an exception before that point
        // returns false.
        boolean isSuccess = false;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues initialValues = new ContentValues();
            initialValues.put("_key", EMPTY);
            initialValues.put(StringDecoder.decode(new byte[]{}), String.valueOf(key));
            isSuccess = db.replace(StringDecoder.decode(new byte[]{}), null, initialValues) > 0;
            db.setTransactionSuccessful();
            return isSuccess;
        }
        catch (IllegalStateException e) {
            AppLog2.verbose(StringDecoder.decode(new byte[]{}), e.getMessage());
            return isSuccess;
        }
        catch (SQLiteException e) {
            AppLog2.verbose(StringDecoder.decode(new byte[]{}), e.getMessage());
            return isSuccess;
        }
        catch (Exception e) {
            AppLog2.verbose(StringDecoder.decode(new byte[]{}), e.getMessage());
            StatsLogger.getInstance().logException(new AvgException(e.getMessage(), 2003, 1));
            return isSuccess;
        }
        finally
        {
            try {
                if (db != null) {
                    db.endTransaction();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after endTransaction, so the database is closed only once the transaction has
            // been committed or rolled back.
            DbHelper.close(db);
        }
    }

    /**
     * Does nothing; neither the helper nor any database is closed here.
     */
    public void release() {

    }

    /**
     * Reads one column of the first matching row as a string and parses it into a long. Returns 0
     * when there is no row or any step fails, and always closes both the cursor and the database.
     */
    public long readCount() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // Default returned by every early exit and every catch below.
        long messageCount = 0;
        try {
            // fall back to a readable database if the writable one cannot be opened
            try {
                db = dbHelper.getWritableDatabase();
            }
            catch (SQLException e) {
                db = dbHelper.getReadableDatabase();
            }

            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables(StringDecoder.decode(new byte[]{}));
            // Passes an empty projection array and a single empty-string selection argument.
            cursor = builder.query(db, new String[] {}, StringDecoder.decode(new byte[]{}), new String[] { "" }, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return messageCount;
            }
            // A null or non-numeric value makes Long.parseLong throw NumberFormatException, which
            // the generic catch turns into 0 plus a StatsLogger report.
            messageCount = Long.parseLong(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}))));
            return messageCount;
        }
        catch (IllegalStateException e) {
            AppLog2.verbose(StringDecoder.decode(new byte[]{}), e.getMessage());
            return messageCount;
        }
        catch (SQLiteException e) {
            AppLog2.verbose(StringDecoder.decode(new byte[]{}), e.getMessage());
            return messageCount;
        }
        catch (Exception e) {
            AppLog2.verbose(StringDecoder.decode(new byte[]{}), e.getMessage());
            StatsLogger.getInstance().logException(new AvgException(e.getMessage(), 2002));
            return messageCount;
        }
        finally {
            // The cursor is closed before the database it was read from.
            DbHelper.close(cursor);
            DbHelper.close(db);
        }
    }

}
