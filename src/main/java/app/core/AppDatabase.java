/*
 * Keeps one SQLite helper per signed-in user. getInstance compares the current user id from
 * UserManager with the id recorded at the last build. When they differ, it closes the old helper
 * and builds a new one whose file path comes from getDatabasePath. onCreate lays down the schema
 * by calling each table builder in turn, while onUpgrade replays version steps from the stored
 * version up to DATABASE_VERSION. Tables and indexes are made through the inherited createTable
 * and createIndex, and columns are added through the static addColumn. The shared static state is
 * instance and currentUserId, which are read and written only inside the synchronized getInstance.
 */
package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 多用户数据库管理。
 * <p/>
 * 结合{@link UserManager}，实现不同登陆用户切换时，对应数据库的切换。
 * <p/>
 * 当前数据库由当前用户Id决定。
 */
public class AppDatabase extends SchemaHelper {

    /**
     * Schema version handed to the superclass. The upgrade switch has steps for old versions 1
     * through 5, so each bump of this number pairs with one new case placed after case 5, where
     * fall-through reaches it.
     */
    public static final int DATABASE_VERSION = 6;

    private static final String LEGACY_NAME = StringDecoder.decode(new byte[]{});
    public static final String DEFAULT_NAME = StringDecoder.decode(new byte[]{});

    /**
     * Helper shared by all callers until the user changes. It is read and replaced only inside the
     * synchronized getInstance, so two threads cannot both see null and build two helpers.
     */
    @Nullable
    private static AppDatabase instance = null;

    /** 当前数据库对应用户Id */
    private static String currentUserId;


    /**
     * 根据用户登陆情况，返回对应数据库。
     *
     * @param context {@link android.content.ContextWrapper}
     * @return 已登陆，则为其对应数据库；未登陆，返回通用数据库
     */
    @NonNull
    public static synchronized AppDatabase getInstance(@NonNull Context context) {
        // Read once here for the change check. The id recorded after a rebuild and the id that
        // picks the file path are read again by separate calls, so all three reads are expected to
        // agree within one call.
        String uid = UserManager.getRowIdString();

        // 以下，尚未记录用户Id而当前已有用户Id时，关闭旧的实例，并置instance为null。
        if (currentUserId == null) {
            // No id is recorded yet, so the helper was built while logged out. If a user has since
            // logged in, that helper is dropped; if uid is still null or empty, it is kept.
            // Example: the helper was built with no user, then user "42" logs in, so uid is "42".
            // The helper is closed and rebuilt under that user's directory.
            if (!TextUtils.isEmpty(uid) && instance != null) {
                instance.close();
                instance = null;
                Logger.log(StringDecoder.decode(new byte[]{}),
                        StringDecoder.decode(new byte[]{}));
            }

        } else {
            // 以下，若登陆用户发生改变，则关闭已存在的数据库实例，并置为null。
            if (instance != null && !currentUserId.equals(uid)) {
                // Any mismatch closes the helper, including logout, where uid no longer equals the
                // recorded id. Example: "42" is recorded and uid is now "43", so the helper is
                // closed and the block below builds and records one for "43".
                instance.close();
                instance = null;
                Logger.log(StringDecoder.decode(new byte[]{}),
                        StringDecoder.decode(new byte[]{}));
            }
        }

        // 以下，若当前数据库实例不存在，则生成新的数据库
        if (instance == null) {
            // The new helper takes its path from the user id at this moment. Recording the id
            // right after construction lets the next call detect a switch. After logout this
            // records whatever getRowIdString returns, so the next call takes the first branch and
            // keeps the shared helper.
            instance = new AppDatabase(context);
            // 当前用户Id
            currentUserId = UserManager.getRowIdString();
            Logger.log(StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}) + currentUserId);
        }

        return instance;
    }


    private AppDatabase(@NonNull Context context) {
        // Delegates with no cursor factory and the current schema version. The name is the
        // per-user path, so each distinct user id yields its own database file.
        this(context, AppDatabase.getDatabasePath(context), null, DATABASE_VERSION);
    }


    private AppDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }


    /**
     * 获取数据库文件路径。
     *
     * @param context 上下文
     * @return 若未登陆（无用户Id），则为通用数据库文件名；若已登陆，则为用户Id目录下的数据库文件路径
     */
    private static String getDatabasePath(Context context) {
        String userId = UserManager.getRowIdString();
        // TextUtils.isEmpty treats null and "" alike, so both pick the shared name below. A
        // logged-in id places the file in a subdirectory named after that id under the app's data
        // directory, which gives one file per user id.
        if (!TextUtils.isEmpty(userId)) {
            return new File(context.getApplicationInfo().dataDir,
                    userId + "/" + StringDecoder.decode(new byte[]{})).getPath();

        } else {
            // Shared database used while no user id is available.
            return StringDecoder.decode(new byte[]{});
        }
    }


    /**
     * @param database 对应数据库
     */
    @Override
    public void onCreate(@NonNull SQLiteDatabase database) {
        // Builds all eight tables in one pass for a new file. Each column that an upgrade step
        // adds by DbContract name is also listed in these builders: SORT_ORDER, SHIPPED, COUPON
        // and the two Users timestamps. So a new file and an upgraded one end with the same
        // columns.
        createPrimaryTable(database);
        createSecondaryTable(database);
        createThirdTable(database);
        createFourthTable(database);
        createFifthTable(database);
        createSixthTable(database);
        createSeventhTable(database);
        createEighthTable(database);
    }


    /**
     * @param database   对应数据库
     * @param oldVersion 原版本
     * @param newVersion 新版本
     */
    @Override
    public void onUpgrade(@NonNull SQLiteDatabase database, int oldVersion, int newVersion) {

        // Equal versions leave nothing to migrate, so the switch is not entered.
        if (oldVersion == newVersion) {
            return;
        }

        // 各 case 有意贯穿，从原版本起依次执行之后所有升级步骤
        switch (oldVersion) {
            // Example: oldVersion 3 enters at case 3 and runs addColumnV3, addColumnsV4 and
            // addColumnFinal in that order. An oldVersion outside 1 to 5 reaches default and
            // changes nothing.
            case 1:
                // Files at version 1 also lacked the seventh and eighth tables, so this step
                // creates them as well as adding columns.
                this.upgradeFromVersion1(database);
            case 2:
                this.addColumnV2(database);
            case 3:
                this.addColumnV3(database);
            case 4:
                this.addColumnsV4(database);
            case 5:
                this.addColumnFinal(database);
            default:
                break;
        }
    }


    /**
     * Create the primary table for the database.
     */
    private void createPrimaryTable(@NonNull SQLiteDatabase database) {
        // Each entry pairs a column name with its type text, and entries keep the order they are
        // added in.
        List<NamedValue2> columns = new LinkedList<>();

        columns.add(new NamedValue2(DbContract.Favorites.ID, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Favorites.ITEM_ID, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Favorites.DEFAULT_VIP, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Favorites.TITLE, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Favorites.URL, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Favorites.COVER, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Favorites.SUMMARY, "TEXT"));
        columns.add(new NamedValue2(DbContract.Favorites.CREATED_AT, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Favorites.UPDATED_AT, "TEXT"));
        columns.add(new NamedValue2(DbContract.Favorites.TAG, "TEXT"));
        columns.add(new NamedValue2(DbContract.Favorites.STATUS, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Favorites.SORT_ORDER, StringDecoder.decode(new byte[]{})));

        // The last argument is a table clause built from decoded text around the ID column alone.
        this.createTable(database, StringDecoder.decode(new byte[]{}), columns,
                StringDecoder.decode(new byte[]{}) + DbContract.Favorites.ID + StringDecoder.decode(new byte[]{}));
    }


    /**
     * Create the secondary table for the database.
     */
    private void createSecondaryTable(@NonNull SQLiteDatabase database) {
        List<NamedValue2> columns = new LinkedList<>();

        columns.add(new NamedValue2(DbContract.Devices.ID, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Devices.USER_ID, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Devices.DEVICE_ID, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Devices.DEFAULT_VIP, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Devices.PLATFORM, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Devices.TOKEN, StringDecoder.decode(new byte[]{})));

        // The clause names ID together with USER_ID, and the index below covers the same two
        // columns in the same order.
        this.createTable(database, StringDecoder.decode(new byte[]{}), columns,
                StringDecoder.decode(new byte[]{}) + DbContract.Devices.ID + "," + DbContract.Devices.USER_ID
                        + StringDecoder.decode(new byte[]{}));
        this.createIndex(database, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                DbContract.Devices.ID + "," + DbContract.Devices.USER_ID);
    }


    /**
     * Create the third table for the database.
     */
    private void createThirdTable(@NonNull SQLiteDatabase database) {
        List<NamedValue2> columns = new LinkedList<>();

        columns.add(new NamedValue2(DbContract.Messages.ID, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Messages.SENDER_ID, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Messages.RECEIVER_ID, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Messages.CONTENT, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Messages.CREATED_AT, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Messages.READ_FLAG, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Messages.EXTRA, "TEXT"));

        // This clause combines four columns: ID, SENDER_ID, RECEIVER_ID and READ_FLAG.
        this.createTable(database, StringDecoder.decode(new byte[]{}), columns,
                StringDecoder.decode(new byte[]{}) + DbContract.Messages.ID + "," + DbContract.Messages.SENDER_ID + ","
                        + DbContract.Messages.RECEIVER_ID + "," + DbContract.Messages.READ_FLAG
                        + StringDecoder.decode(new byte[]{}));
    }


    /**
     * Create the fourth table for the database.
     */
    private void createFourthTable(@NonNull SQLiteDatabase database) {
        List<NamedValue2> columns = new LinkedList<>();

        columns.add(new NamedValue2(DbContract.Orders.ID, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Orders.USER_ID, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Orders.DEFAULT_VIP, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Orders.AMOUNT, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Orders.CURRENCY, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Orders.PAY_STATUS, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Orders.NOTE, "TEXT"));
        columns.add(new NamedValue2(DbContract.Orders.CREATED_AT, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Orders.PAID_AT, "TEXT"));
        columns.add(new NamedValue2(DbContract.Orders.PAYMENT_REF, "TEXT"));
        columns.add(new NamedValue2(DbContract.Orders.REFUNDED, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Orders.SHIPPED, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Orders.COUPON, StringDecoder.decode(new byte[]{})));

        // As with the first table, the clause wraps the ID column alone.
        this.createTable(database, StringDecoder.decode(new byte[]{}), columns,
                StringDecoder.decode(new byte[]{}) + DbContract.Orders.ID + StringDecoder.decode(new byte[]{}));
    }


    /**
     * Create the fifth table for the database.
     */
    private void createFifthTable(@NonNull SQLiteDatabase database) {
        List<NamedValue2> columns = new LinkedList<>();

        columns.add(new NamedValue2(DbContract.SubComicSchema.ID, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.SubComicSchema.NAME, "TEXT"));
        columns.add(new NamedValue2(DbContract.SubComicSchema.DESCRIPTION, "TEXT"));

        // No clause is passed for this table, unlike every other builder here.
        this.createTable(database, StringDecoder.decode(new byte[]{}), columns, null);
    }


    /**
     * Create the sixth table for the database.
     */
    private void createSixthTable(@NonNull SQLiteDatabase database) {
        List<NamedValue2> columns = new LinkedList<>();

        columns.add(new NamedValue2(DbContract.Users.ID, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Users.NAME, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Users.EMAIL, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Users.AVATAR, "TEXT"));
        columns.add(new NamedValue2(DbContract.Users.CREATED_AT, StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(DbContract.Users.UPDATED_AT, StringDecoder.decode(new byte[]{})));

        // The clause wraps the Users ID column.
        this.createTable(database, StringDecoder.decode(new byte[]{}), columns,
                StringDecoder.decode(new byte[]{}) + DbContract.Users.ID + StringDecoder.decode(new byte[]{}));
    }


    /**
     * Create the seventh table for the database.
     */
    private void createSeventhTable(@NonNull SQLiteDatabase database) {
        List<NamedValue2> columns = new LinkedList<>();

        // Column names here come only from decoded text rather than DbContract constants, so
        // nothing in DbContract ties to this table's layout.
        columns.add(new NamedValue2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(StringDecoder.decode(new byte[]{}), "TEXT"));
        columns.add(new NamedValue2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(StringDecoder.decode(new byte[]{}), "TEXT"));
        columns.add(new NamedValue2(StringDecoder.decode(new byte[]{}), "TEXT"));
        columns.add(new NamedValue2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(StringDecoder.decode(new byte[]{}), "TEXT"));
        columns.add(new NamedValue2(StringDecoder.decode(new byte[]{}), "TEXT"));
        columns.add(new NamedValue2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));

        // Here the clause is decoded whole instead of being built around a column constant.
        this.createTable(database, StringDecoder.decode(new byte[]{}), columns, StringDecoder.decode(new byte[]{}));
    }


    /**
     * Create the eighth table for the database.
     */
    private void createEighthTable(@NonNull SQLiteDatabase database) {
        // Shared with upgradeFromVersion1, so a column added here reaches new files and version 1
        // upgrades. Files already past version 1 never rerun this builder and would need their own
        // addColumn step; the same holds for the seventh table.
        List<NamedValue2> columns = new LinkedList<>();

        columns.add(new NamedValue2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
        columns.add(new NamedValue2(StringDecoder.decode(new byte[]{}), "TEXT"));
        columns.add(new NamedValue2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));

        this.createTable(database, StringDecoder.decode(new byte[]{}), columns, StringDecoder.decode(new byte[]{}));
    }


    /**
     * Upgrade the database table structure when the version number is different.
     */
    private void upgradeFromVersion1(@NonNull SQLiteDatabase database) {
        this.createSeventhTable(database);
        this.createEighthTable(database);
        // These columns were missing from version 1 tables. Each is also listed in the matching
        // create builder.
        this.addColumn(database, StringDecoder.decode(new byte[]{}), DbContract.Favorites.SORT_ORDER,
                StringDecoder.decode(new byte[]{}));
        this.addColumn(database, StringDecoder.decode(new byte[]{}), DbContract.Orders.SHIPPED,
                StringDecoder.decode(new byte[]{}));
        this.addColumn(database, StringDecoder.decode(new byte[]{}), DbContract.Users.CREATED_AT,
                StringDecoder.decode(new byte[]{}));
    }


    /**
     * Add column to database table.
     */
    private void addColumnV2(@NonNull SQLiteDatabase database) {
        // Step from version 2: adds the COUPON column named in DbContract.Orders.
        this.addColumn(database, StringDecoder.decode(new byte[]{}), DbContract.Orders.COUPON,
                StringDecoder.decode(new byte[]{}));
    }


    /**
     * Add column to database table.
     */
    private void addColumnV3(@NonNull SQLiteDatabase database) {
        // Step from version 3: adds UPDATED_AT from DbContract.Users.
        this.addColumn(database, StringDecoder.decode(new byte[]{}), DbContract.Users.UPDATED_AT,
                StringDecoder.decode(new byte[]{}));
    }


    /**
     * Add column to database table.
     */
    private void addColumnsV4(@NonNull SQLiteDatabase database) {
        // Five additions run one after another. If one throws, the rest of this step and every
        // later step are skipped.
        this.addColumn(database, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}));
        this.addColumn(database, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}));
        this.addColumn(database, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}));
        this.addColumn(database, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}));
        this.addColumn(database, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}));
    }


    /**
     * Add column to database table.
     */
    private void addColumnFinal(@NonNull SQLiteDatabase database) {
        // Last step, reached by every upgrade that starts at versions 1 through 5.
        this.addColumn(database, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}));
    }


    /**
     * Add column to the specified table in the database.
     *
     * @param table      Database table name.
     * @param column     The column name to be added.
     * @param columnType Column Type
     */
    private static void addColumn(SQLiteDatabase database, String table, String column, String columnType) {
        // The pieces are joined with single spaces: a decoded keyword, the table, a second decoded
        // keyword, the column, then the type with nothing after it.
        StringBuffer sql = new StringBuffer();

        sql.append(StringDecoder.decode(new byte[]{})).append(' ');
        sql.append(table).append(' ');
        sql.append(StringDecoder.decode(new byte[]{})).append(' ');
        sql.append(column).append(' ');
        sql.append(columnType);

        // execSQL runs the statement at once and throws SQLException when SQLite rejects it.
        // Nothing here catches it, so the error propagates out of the calling upgrade step and
        // onUpgrade.
        database.execSQL(sql.toString());
    }
}
