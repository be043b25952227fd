/*
 * Stores and reads save-archive rows in the "data" table of a SQLite database opened through
 * DatabaseHelper, mapping each row to and from an ArchiveDataBean. Column names and some
 * selections come from ByteStringDecoder.decode calls, and the same name expression must be used
 * when writing, selecting and reading a column. Integer and long fields are written as decimal
 * strings and parsed back on read, so a save followed by a query round-trips them. Each method
 * gets the database itself and reports failure through its return value instead of throwing.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.avg.sdk.bean.ArchiveDataBean;

import java.util.ArrayList;
import java.util.List;

public class ArchiveDao {
    /**
     * Every method obtains its database from this helper on each call.
     */
    private DatabaseHelper dbHelper;

    public ArchiveDao(Context context) {
        dbHelper = new DatabaseHelper(context, ByteStringDecoder.decode(new byte[]{}));
    }

    public boolean saveArchive(String gameid, String id,
                               String image, String save,
                               String savename, int isauto,
                               int iszip, long creattime,
                               long modifytime) {
        // Starts true and is cleared only by the catch block, so false means some step threw.
        boolean resultBoolean = true;

        try {
            SQLiteDatabase sdb = dbHelper.getWritableDatabase();

            sdb.delete("data", "", new String[]{id});

            ContentValues values = new ContentValues();
            values.put("", id);
            values.put(ByteStringDecoder.decode(new byte[]{}), gameid);
            values.put(ByteStringDecoder.decode(new byte[]{}), image);
            values.put("save", save);
            values.put(ByteStringDecoder.decode(new byte[]{}), savename);
            // Flags and timestamps are stored as strings, and both query methods parse them back
            // with Integer.parseInt and Long.parseLong; for example, creattime 12345 is stored as
            // "12345" and read back as 12345.
            values.put(ByteStringDecoder.decode(new byte[]{}), String.valueOf(isauto));
            values.put(ByteStringDecoder.decode(new byte[]{}), String.valueOf(iszip));
            values.put(ByteStringDecoder.decode(new byte[]{}), String.valueOf(creattime));
            values.put(ByteStringDecoder.decode(new byte[]{}), String.valueOf(modifytime));

            // The insert result is not checked, so only an exception, not an insert that quietly
            // fails, turns the return value false.
            sdb.insert("data", null, values);
            sdb.close();
        } catch (Exception e) {
            // Any exception from opening, deleting or inserting is printed and reported as false;
            // the caller never sees the exception.
            resultBoolean = false;
            e.printStackTrace();
        }
        return resultBoolean;
    }

    /**
     * Returns every row matched by the gameid selection argument, in cursor order; an empty list
     * means no row matched, while null means the query or parsing threw.
     */
    public List<ArchiveDataBean> queryArchives(String gameid) {
        List<ArchiveDataBean> arrayList = new ArrayList<ArchiveDataBean>();

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query("data", new String[]{"", ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}), "save", ByteStringDecoder.decode(new byte[]{}),
                            ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}),
                            ByteStringDecoder.decode(new byte[]{})}, ByteStringDecoder.decode(new byte[]{}), new String[]{gameid}, null, null, null);
            // Each row becomes a new bean; the numeric columns are parsed from strings, so one
            // non-numeric stored value raises NumberFormatException and the whole result becomes
            // null.
            while (cursor.moveToNext()) {
                ArchiveDataBean archiveBean = new ArchiveDataBean();
                archiveBean.setId(cursor.getString(cursor.getColumnIndex("")));
                archiveBean.setGameid(cursor.getString(cursor.getColumnIndex(ByteStringDecoder.decode(new byte[]{}))));
                archiveBean.setImage(cursor.getString(cursor.getColumnIndex(ByteStringDecoder.decode(new byte[]{}))));
                archiveBean.setSave(cursor.getString(cursor.getColumnIndex("save")));
                archiveBean.setSavename(cursor.getString(cursor.getColumnIndex(ByteStringDecoder.decode(new byte[]{}))));
                archiveBean.setIsauto(Integer.parseInt(cursor.getString(cursor.getColumnIndex(ByteStringDecoder.decode(new byte[]{})))));
                archiveBean.setIszip(Integer.parseInt(cursor.getString(cursor.getColumnIndex(ByteStringDecoder.decode(new byte[]{})))));
                archiveBean.setCreattime(Long.parseLong(cursor.getString(cursor.getColumnIndex(ByteStringDecoder.decode(new byte[]{})))));
                archiveBean.setModifytime(Long.parseLong(cursor.getString(cursor.getColumnIndex(ByteStringDecoder.decode(new byte[]{})))));
                arrayList.add(archiveBean);
            }

            db.close();
        } catch (Exception e) {
            arrayList = null;
        }
        return arrayList;
    }

    /**
     * Looks up one archive by id. On success the result is never null: when no row matches, the
     * freshly constructed bean is returned unfilled. Null is returned only when something throws.
     */
    public ArchiveDataBean queryArchive(String id) {
        ArchiveDataBean archiveBean = null;
        try {
            archiveBean = new ArchiveDataBean();
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query("data", new String[]{"", ByteStringDecoder.decode(new byte[]{}),
                            ByteStringDecoder.decode(new byte[]{}),
                            "save",
                            ByteStringDecoder.decode(new byte[]{}),
                            ByteStringDecoder.decode(new byte[]{}),
                            ByteStringDecoder.decode(new byte[]{}),
                            ByteStringDecoder.decode(new byte[]{}),
                            ByteStringDecoder.decode(new byte[]{})}, "",
                    new String[]{id}, null, null, null);

            // Only the first matching row is read; any further matches are ignored.
            if (cursor.moveToNext()) {
                archiveBean.setId(cursor.getString(cursor.getColumnIndex("")));
                archiveBean.setGameid(cursor.getString(cursor.getColumnIndex(ByteStringDecoder.decode(new byte[]{}))));
                archiveBean.setImage(cursor.getString(cursor.getColumnIndex(ByteStringDecoder.decode(new byte[]{}))));
                archiveBean.setSave(cursor.getString(cursor.getColumnIndex("save")));
                archiveBean.setSavename(cursor.getString(cursor.getColumnIndex(ByteStringDecoder.decode(new byte[]{}))));
                archiveBean.setIsauto(Integer.parseInt(cursor.getString(cursor.getColumnIndex(ByteStringDecoder.decode(new byte[]{})))));
                archiveBean.setIszip(Integer.parseInt(cursor.getString(cursor.getColumnIndex(ByteStringDecoder.decode(new byte[]{})))));
                archiveBean.setCreattime(Long.parseLong(cursor.getString(cursor.getColumnIndex(ByteStringDecoder.decode(new byte[]{})))));
                archiveBean.setModifytime(Long.parseLong(cursor.getString(cursor.getColumnIndex(ByteStringDecoder.decode(new byte[]{})))));
            }

            db.close();
        } catch (Exception e) {
            archiveBean = null;
        }
        return archiveBean;
    }
}
