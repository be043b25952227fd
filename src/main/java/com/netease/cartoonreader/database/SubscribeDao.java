/*
 * Reads and writes per-comic helper values in the assist table through SubComicProvider, keyed by
 * comic id: a mark update, a pro update, a detail string and a pay update. Each value has an
 * insert that creates a row holding the comic id and only its own columns. It also has an update
 * that changes that column on rows matching the comic id, and a getter that reads it from the
 * first matching row. Getters return 0 or null when there is no cursor or no row.
 */
package com.netease.cartoonreader.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.netease.cartoonreader.provider.ComicAssistTable;
import com.netease.cartoonreader.provider.SubComicProvider;

public class SubscribeDao {
    /**
     * Positions within PROJECTION. The getters read by position: COLUMN_END 1 reads the mark
     * update column, COLUMN_TITLE 2 the pro update, COLUMN_TIME 3 the detail and COLUMN_FLAG 4 the
     * pay update.
     */
    public static final int COLUMN_START = 0;
    public static final int COLUMN_END = 1;
    public static final int COLUMN_TITLE = 2;
    public static final int COLUMN_TIME = 3;
    public static final int COLUMN_FLAG = 4;
    static String PROJECTION[] = new String[] {
        ComicAssistTable.ASSIST_COMIC_ID,
        ComicAssistTable.ASSIST_MARK_UPDATE,
        ComicAssistTable.ASSIST_PRO_UPDATE,
        ComicAssistTable.ASSIST_COMIC_DETAIL, 
        ComicAssistTable.ASSIST_PAY_UPDATE
    };

    /**
     * Inserts a row with the comic id and both update values, leaving detail and pay update unset.
     * Returns true when the URI's trailing id parses to 0 or more, and false for a null URI or an
     * unparseable id.
     */
    public static boolean insertAssist(Context context, String comicId, long markUpdate, long proUpdate) {
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put(ComicAssistTable.ASSIST_COMIC_ID, comicId);
        values.put(ComicAssistTable.ASSIST_MARK_UPDATE, markUpdate);
        values.put(ComicAssistTable.ASSIST_PRO_UPDATE, proUpdate);
        Uri uri = getProvider(context).insert(ComicAssistTable.CONTENT_URI, values);
        if( uri != null ){
            try{
                return ContentUris.parseId(uri)>=0;
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Reads index 1 from the first row for this comic. The finally block closes the cursor on both
     * the early return and the fall-through.
     */
    public static long getMarkUpdate(Context context, String comicId) {
        String whereClause = ComicAssistTable.ASSIST_COMIC_ID + " = ? ";
        Cursor cursor = getProvider(context).query(ComicAssistTable.CONTENT_URI, PROJECTION, whereClause, new String[]{comicId}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(COLUMN_END);
                }
            } finally {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Same lookup as getMarkUpdate, reading the pro update at index 2; a missing row also gives 0.
     */
    public static long getProUpdate(Context context, String comicId) {
        String whereClause = ComicAssistTable.ASSIST_COMIC_ID + " = ? ";
        Cursor cursor = getProvider(context).query(ComicAssistTable.CONTENT_URI, PROJECTION, whereClause, new String[]{comicId}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(COLUMN_TITLE);
                }
            } finally {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Returns the number of rows changed; 0 means no row exists for the comic, and insertAssist is
     * the method that creates one.
     */
    public static int updateMarkUpdate(Context context, String comicId, long markUpdate) {
        ContentValues values = new ContentValues();
        values.put(ComicAssistTable.ASSIST_MARK_UPDATE, markUpdate);
        String whereClause = ComicAssistTable.ASSIST_COMIC_ID + " = ? ";
        return getProvider(context).update(ComicAssistTable.CONTENT_URI, values, whereClause, new String[]{comicId});
    }

    public static int updateProUpdate(Context context, String comicId, long proUpdate) {
        ContentValues values = new ContentValues();
        values.put(ComicAssistTable.ASSIST_PRO_UPDATE, proUpdate);
        String whereClause = ComicAssistTable.ASSIST_COMIC_ID + " = ? ";
        return getProvider(context).update(ComicAssistTable.CONTENT_URI, values, whereClause, new String[]{comicId});
    }
    
    /**
     * Sets both update values in one statement; like the other updaters it never inserts.
     */
    public static int updateAssist(Context context, String comicId, long markUpdate, long proUpdate) {
        ContentValues values = new ContentValues();
        values.put(ComicAssistTable.ASSIST_MARK_UPDATE, markUpdate);
        values.put(ComicAssistTable.ASSIST_PRO_UPDATE, proUpdate);
        String whereClause = ComicAssistTable.ASSIST_COMIC_ID + " = ? ";
        return getProvider(context).update(ComicAssistTable.CONTENT_URI, values, whereClause, new String[]{comicId});
    }
    
    /**
     * Creates a row holding only the comic id and the detail string, with the same return rules as
     * insertAssist.
     */
    public static boolean insertDetail(Context context, String comicId, String detail) {
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put(ComicAssistTable.ASSIST_COMIC_ID, comicId);
        values.put(ComicAssistTable.ASSIST_COMIC_DETAIL, detail);
        Uri uri = getProvider(context).insert(ComicAssistTable.CONTENT_URI, values);
        if( uri != null ){
            try{
                return ContentUris.parseId(uri)>=0;
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Only the detail column changes; the returned row count is 0 when nothing matches.
     */
    public static int updateDetail(Context context, String comicId, String detail) {
        ContentValues values = new ContentValues();
        values.put(ComicAssistTable.ASSIST_COMIC_DETAIL, detail);
        String whereClause = ComicAssistTable.ASSIST_COMIC_ID + " = ? ";
        return getProvider(context).update(ComicAssistTable.CONTENT_URI, values, whereClause, new String[]{comicId});
    }

    /**
     * Returns the detail string at index 3 of the first matching row, or null with no row or no
     * cursor.
     */
    public static String getDetail(Context context, String comicId) {
        String whereClause = ComicAssistTable.ASSIST_COMIC_ID +"= ? ";
        Cursor cursor = getProvider(context).query(ComicAssistTable.CONTENT_URI, PROJECTION, whereClause, new String[]{comicId}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getString(COLUMN_TIME);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Creates a row holding only the comic id and the pay update, with the same true/false rules
     * as insertAssist.
     */
    public static boolean insertPayUpdate(Context context, String comicId, long payUpdate) {
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put(ComicAssistTable.ASSIST_COMIC_ID, comicId);
        values.put(ComicAssistTable.ASSIST_PAY_UPDATE, payUpdate);
        Uri uri = getProvider(context).insert(ComicAssistTable.CONTENT_URI, values);
        if( uri != null ){
            try{
                return ContentUris.parseId(uri)>=0;
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Changes only the pay update column; returns 0 when the comic has no row.
     */
    public static int updatePayUpdate(Context context, String comicId, long payUpdate) {
        ContentValues values = new ContentValues();
        values.put(ComicAssistTable.ASSIST_PAY_UPDATE, payUpdate);
        String whereClause = ComicAssistTable.ASSIST_COMIC_ID + " = ? ";
        return getProvider(context).update(ComicAssistTable.CONTENT_URI, values, whereClause, new String[]{comicId});
    }

    /**
     * Reads the pay update at index 4 of the first matching row; 0 comes back both for a stored 0
     * and for no row.
     */
    public static long getPayUpdate(Context context, String comicId) {
        String whereClause = ComicAssistTable.ASSIST_COMIC_ID +"= ? ";
        Cursor cursor = getProvider(context).query(ComicAssistTable.CONTENT_URI, PROJECTION, whereClause, new String[]{comicId}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(COLUMN_FLAG);
                }
            } finally {
                cursor.close();
            }
        }
        return 0;
    }
    private static SubComicProvider getProvider(Context context){
        return SubComicProvider.getInstance(context);
    }
}
