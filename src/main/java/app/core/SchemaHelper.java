/*
 * Abstract SQLiteOpenHelper base whose static helpers assemble SQL text by concatenation and run
 * it with execSQL, covering table, index and trigger creation and removal, renames, column
 * additions, and row updates and deletes. SQL keywords come from StringDecoder.decode, either held
 * in constants or called inline. Names and clauses from callers are inserted verbatim, so they
 * must already be valid SQL. On a downgrade it drops every listed schema object and then calls the
 * subclass's onCreate to rebuild. timingToSql and actionToSql turn the integer constants into the
 * trigger clauses that createTrigger joins.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

// Attach schema changes to the database.
public abstract class SchemaHelper extends SQLiteOpenHelper {

    // Highest valid timing and action value.
    protected static final int TIMING_MAX = 3;

    /**
     * Timing codes read by timingToSql; a value with no case falls to the default branch and
     * yields an empty string.
     */
    protected static final int TIMING_FIRST = 1;
    protected static final int TIMING_SECOND = 2;
    /**
     * Action codes read by actionToSql; ACTION_WITH_COLUMNS is the only one for which
     * createTrigger appends a column list.
     */
    protected static final int ACTION_SECOND = 2;
    protected static final int ACTION_FIRST = 1;
    protected static final int ACTION_WITH_COLUMNS = 3;

    /**
     * Each fragment is decoded once when the class is initialised. The methods below decode their
     * own keywords inline on every call.
     */
    private static final String PRIVATE_SQL_FIRST = StringDecoder.decode(new byte[]{});
    private static final String PRIVATE_SQL_SECOND = StringDecoder.decode(new byte[]{});
    private static final String PRIVATE_SQL_THIRD = StringDecoder.decode(new byte[]{});
    private static final String PRIVATE_SQL_FOURTH = StringDecoder.decode(new byte[]{});
    private static final String PRIVATE_SQL_FIFTH = StringDecoder.decode(new byte[]{});
    private static final String PRIVATE_SQL_SIXTH = StringDecoder.decode(new byte[]{});
    private static final String PRIVATE_SQL_SEVENTH = StringDecoder.decode(new byte[]{});
    protected static final String SQL_FRAGMENT_FIRST = StringDecoder.decode(new byte[]{});
    protected static final String SQL_FRAGMENT_SECOND = StringDecoder.decode(new byte[]{});
    protected static final String SQL_FRAGMENT_THIRD = StringDecoder.decode(new byte[]{});
    protected static final String SQL_FRAGMENT_FOURTH = StringDecoder.decode(new byte[]{});
    protected static final String SQL_FRAGMENT_FIFTH = StringDecoder.decode(new byte[]{});
    protected static final String SQL_FRAGMENT_SIXTH = StringDecoder.decode(new byte[]{});
    protected static final String SQL_FRAGMENT_SEVENTH = StringDecoder.decode(new byte[]{});
    protected static final String SQL_FRAGMENT_EIGHTH = StringDecoder.decode(new byte[]{});
    protected static final String SQL_FRAGMENT_NINTH = StringDecoder.decode(new byte[]{});
    protected static final String SQL_FRAGMENT_TENTH = StringDecoder.decode(new byte[]{});
    protected static final String SQL_FRAGMENT_ELEVENTH = StringDecoder.decode(new byte[]{});
    protected static final String SQL_TEXT_TYPE = "TEXT";

    /**
     * newVersion is the schema version that SQLiteOpenHelper compares with the stored one to pick
     * onCreate, onUpgrade or onDowngrade.
     */
    public SchemaHelper(
            Context context, String dbName, SQLiteDatabase.CursorFactory factory, int newVersion) {
        super(context, dbName, factory, newVersion);
    }

    // Drop all tables if downgrading.
    @Override
    @SuppressLint("Override")
    public void onDowngrade(@NotNull SQLiteDatabase db, int oldVersion, int newVersion) {
        // The order matters: the schema is emptied first so that the subclass's onCreate builds
        // into a database with nothing left in it.
        dropAllTables(db);
        onCreate(db);
    }

    // Drops each schema entry listed by type and name, skipping names with a reserved prefix.
    protected void dropAllTables(@NotNull SQLiteDatabase db) {
        // No selection or ordering is given, so every row of the queried table is visited; the
        // projection places type at index 0 and name at index 1.
        Cursor cursor = db.query(
                StringDecoder.decode(new byte[]{}),
                new String[]{"type", "name"},
                null,
                null,
                null,
                null,
                null
        );

        // With a null cursor nothing is dropped, but onDowngrade still goes on to call onCreate.
        if (cursor == null) return;

        try {
            String sourceName;

            while (cursor.moveToNext()) {
                sourceName = cursor.getString(1);

                // Entries whose name starts with the decoded prefix are left in place.
                if (!sourceName.startsWith(StringDecoder.decode(new byte[]{}))) {
                    String type = cursor.getString(0);
                    // The statement is a fragment, then the row's type, then a second fragment,
                    // then the name. A row of type table named notes therefore puts those two
                    // words between the fragments.
                    String sql = StringDecoder.decode(new byte[]{}) + type
                            + StringDecoder.decode(new byte[]{}) + sourceName;

                    try {
                        // A failing drop is swallowed so the loop goes on, for example when an
                        // index or trigger was already removed along with its table.
                        db.execSQL(sql);
                    } catch (SQLException ignored) {
                    }
                }
            }
        } finally {
            // The cursor is closed in finally, so it is released even if reading a row throws.
            cursor.close();
        }
    }

    protected static final void dropTable(@NotNull SQLiteDatabase db, String tableName) {
        ResourceHelper.check(db);
        ResourceHelper.check(tableName);
        // The format template takes a second decoded fragment and then the table name, in that
        // order.
        db.execSQL(String.format(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), tableName));
    }

    protected static final void dropTables(
            @NotNull SQLiteDatabase db,
            @NotNull String[] tableNames) {
        ResourceHelper.check(db);
        ResourceHelper.check(tableNames);
        int i = 0;

        // Each name is checked just before its own statement runs, so drops for earlier names have
        // already happened when a later name is checked; i++ inside the call moves to the next
        // name.
        while (i < tableNames.length) {
            ResourceHelper.check(tableNames[i]);
            db.execSQL(String.format(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), tableNames[i++]));
        }
    }

    protected static final void dropIndex(@NotNull SQLiteDatabase db, String indexName) {
        ResourceHelper.check(db);
        ResourceHelper.check(indexName);
        // This follows the same pattern as dropTable, with the index name filling the second slot
        // of the template.
        db.execSQL(String.format(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), indexName));
    }

    protected static final void dropTrigger(@NotNull SQLiteDatabase db, String triggerName) {
        ResourceHelper.check(db);
        ResourceHelper.check(triggerName);
        db.execSQL(String.format(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), triggerName));
    }

    protected static final void createTable(
            @NotNull SQLiteDatabase db,
            String tableName,
            @NotNull List<NamedValue2> values,
            String tableOpts) {
        ResourceHelper.check(db);
        ResourceHelper.check(tableName);
        ResourceHelper.check(values);
        // Builds the keyword, the table name and " (", then each value as raw name, space and
        // value text, followed by a comma. The values (id, INTEGER) and (title, TEXT) give "id
        // INTEGER,title TEXT,".
        final StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(new byte[]{}));
        sb.append(' ');
        sb.append(tableName);
        sb.append(' ').append('(');
        NamedValue2 value;
        Iterator<NamedValue2> iterator = values.iterator();

        while (iterator.hasNext()) {
            value = iterator.next();
            sb.append(value.getRawName());
            sb.append(' ');
            sb.append(value.getValue());
            sb.append(',');
        }

        // Non-empty options come after the trailing comma as one more definition, for example
        // "...title TEXT,UNIQUE(title))"; without options the trailing comma is removed, giving
        // "...title TEXT)".
        if (!TextUtils.isEmpty(tableOpts)) sb.append(tableOpts);
        else sb.deleteCharAt(sb.length() - 1);
        sb.append(')');
        db.execSQL(sb.toString());
    }

    protected static final void recreateTable(
            @NotNull SQLiteDatabase db,
            String tableName,
            @NotNull List<NamedValue2> values,
            String tableOpts) {
        // The table is dropped before it is created, so existing rows are not carried over to the
        // new table.
        dropTable(db, tableName);
        createTable(db, tableName, values, tableOpts);
    }

    protected static final void renameTable(
            @NotNull SQLiteDatabase db, String newTableName, String oldTableName) {
        ResourceHelper.check(db);
        ResourceHelper.check(newTableName);
        ResourceHelper.check(oldTableName);
        // The statement puts oldTableName before newTableName, while the parameters come in the
        // order new, then old.
        final String sql = StringDecoder.decode(new byte[]{}) + " " +
                oldTableName +
                " " +
                StringDecoder.decode(new byte[]{}) +
                " " +
                newTableName;
        db.execSQL(sql);
    }

    private static void addColumn(
            @NotNull SQLiteDatabase db, String tableName, String colValue, String opts) {
        ResourceHelper.check(db);
        ResourceHelper.check(tableName);
        ResourceHelper.check(colValue);
        ResourceHelper.check(opts);
        // opts is checked like the other arguments, so callers must always pass it; the statement
        // reads fragment, table, ADD, column, options.
        final String sql = StringDecoder.decode(new byte[]{}) + " " + tableName + " ADD " + colValue + " " + opts;
        db.execSQL(sql);
    }

    protected static final void createIndex(
            @NotNull SQLiteDatabase db, String indexName, String tableName, String values) {
        ResourceHelper.check(db);
        ResourceHelper.check(indexName);
        ResourceHelper.check(tableName);
        ResourceHelper.check(values);
        // values becomes the parenthesised column list of the index.
        final String sql = StringDecoder.decode(new byte[]{}) + " " + StringDecoder.decode(new byte[]{}) + " "
                + indexName + "" + tableName + " (" + values + ")";
        db.execSQL(sql);
    }

    protected static final @NotNull String timingToSql(int timing) {
        // Timing is checked against TIMING_MAX above and 0 below before it is mapped.
        ResourceHelper.check(timing, '>', TIMING_MAX);
        ResourceHelper.check(timing, '<', 0);
        switch (timing) {
            case TIMING_FIRST:
                return StringDecoder.decode(new byte[]{});

            case TIMING_SECOND:
                return StringDecoder.decode(new byte[]{});

            case TIMING_MAX:
                return StringDecoder.decode(new byte[]{});

            default:
                return "";
        }
    }

    protected static final @NotNull String actionToSql(int action) {
        // The upper bound reuses TIMING_MAX, which has the same value (3) as ACTION_WITH_COLUMNS;
        // the lower bound is 1.
        ResourceHelper.check(action, '>', TIMING_MAX);
        ResourceHelper.check(action, '<', 1);
        switch (action) {
            case ACTION_FIRST:
                return StringDecoder.decode(new byte[]{});

            case ACTION_SECOND:
                return StringDecoder.decode(new byte[]{});

            case ACTION_WITH_COLUMNS:
                return StringDecoder.decode(new byte[]{});

            default:
                return "";
        }
    }

    /**
     * Builds two decoded keywords, the trigger name, timing and action, an optional column list,
     * the table, an optional suffix, an optional WHEN clause, a decoded keyword, the queries and
     * then END. actionColumns may be null, and when is not checked.
     */
    protected static final void createTrigger(
            @NotNull SQLiteDatabase db,
            String triggerName,
            int timing,
            int action,
            @Nullable List<String> actionColumns,
            String tableName,
            boolean withSuffix,
            String when,
            @NotNull List<String> queries) {
        ResourceHelper.check(db);
        ResourceHelper.check(triggerName);
        ResourceHelper.check(tableName);
        ResourceHelper.check(queries);
        final StringBuilder sql = new StringBuilder();
        sql.append(StringDecoder.decode(new byte[]{}));
        sql.append(' ');
        sql.append(StringDecoder.decode(new byte[]{}));
        sql.append(' ');
        sql.append(triggerName);
        sql.append(' ');
        sql.append(timingToSql(timing));
        sql.append(' ');
        sql.append(actionToSql(action));

        // Column list, only used with the action that takes columns.
        if (action == ACTION_WITH_COLUMNS && actionColumns != null && actionColumns.size() > 0) {
            sql.append(' ');
            sql.append("");
            sql.append(' ');
            String col;
            Iterator<String> iterator = actionColumns.iterator();

            while (iterator.hasNext()) {
                col = iterator.next();
                sql.append(col);
                sql.append(',');
            }

            // Removes the comma after the last column, so the columns [a, b] become "a,b".
            sql.deleteCharAt(sql.length() - 1);
        }

        sql.append(' ');
        sql.append("");
        sql.append(' ');
        sql.append(tableName);
        // The suffix is appended straight after the table name with no space in between.
        sql.append(withSuffix ? StringDecoder.decode(new byte[]{}) : "");

        // Append optional WHEN clause.
        if (!TextUtils.isEmpty(when)) {
            sql.append(' ');
            sql.append("WHEN");
            sql.append(' ');
            sql.append(when);
        }

        sql.append(' ');
        sql.append(StringDecoder.decode(new byte[]{}));
        sql.append(' ');
        String item;
        Iterator<String> iterator = queries.iterator();

        // Append query statements.
        while (iterator.hasNext()) {
            item = iterator.next();
            sql.append(item);
            // Each query gets its own ';', so callers pass statements without terminators.
            // ["UPDATE t SET x=1", "DELETE FROM u"] becomes "UPDATE t SET x=1;DELETE FROM u;"
            // before " END".
            sql.append(';');
        }

        sql.append(' ');
        sql.append("END");
        db.execSQL(sql.toString());
    }

    protected static final void updateTable(
            @NotNull SQLiteDatabase db,
            String tableName,
            @NotNull List<NamedValue2> values,
            String where) {
        ResourceHelper.check(db);
        ResourceHelper.check(tableName);
        ResourceHelper.check(values);
        final StringBuilder sql = new StringBuilder();
        sql.append(StringDecoder.decode(new byte[]{}));
        sql.append(' ');
        sql.append(tableName);
        sql.append(' ');
        sql.append("SET");
        sql.append(' ');
        NamedValue2 value;
        Iterator<NamedValue2> iterator = values.iterator();

        // Each value is written after SET as raw name, space and value text; the executed text is
        // built from tableName and values alone.
        while (iterator.hasNext()) {
            value = iterator.next();
            sql.append(value.getRawName());
            sql.append(' ');
            sql.append(value.getValue());
        }

        db.execSQL(sql.toString());
    }

    // The condition is only added when where is not empty.
    protected static final void deleteRows(@NotNull SQLiteDatabase db, String from, String where) {
        ResourceHelper.check(db);
        ResourceHelper.check(from);
        final StringBuilder sql = new StringBuilder();
        sql.append(StringDecoder.decode(new byte[]{}));
        sql.append(' ');
        sql.append(from);

        // TextUtils.isEmpty is true for null as well as "", so either one leaves the statement
        // without a condition.
        if (!TextUtils.isEmpty(where)) {
            sql.append(' ');
            sql.append(StringDecoder.decode(new byte[]{}));
            sql.append(' ');
            sql.append(where);
        }

        db.execSQL(sql.toString());
    }

    protected static final void copyStringColumn(
            @NotNull ContentValues values, Cursor cursor, int colIndex) {
        // The string is stored under the cursor's own column name; a null column value adds no
        // entry at all rather than a null.
        String str = cursor.getString(colIndex);

        if (str != null) values.put(cursor.getColumnName(colIndex), str);
    }

}
