/*
 * Sets up the whole application process and keeps the one instance that other code reaches through
 * getInstance(). onCreate sets up login, skins, network listeners and logging in every process. In
 * the main process it also flags a fresh start and, if StartupGuard allows, runs initLoginAndSync.
 * That method does the setup steps and then hands a Runnable to io.reactivex.k.b_2. The Runnable
 * picks a login path and then either migrates or rebuilds download counts and the DownloadManager
 * queues from the download database, clearing the loading flag and posting SubscribeLoadedEvent.
 * openOrCreateDatabase sends "subcomic.db" to a separate file for each signed-in user.
 */
package com.netease.cartoonreader.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.app.event.SubscribeLoadedEvent;
import com.google.gson.Gson;
import com.netease.ad.StartRetryReceiver;
import com.netease.cartoonreader.data.AccountStore;
import com.netease.cartoonreader.data.DownloadDb;
import com.netease.cartoonreader.data.DownloadManager;
import com.netease.cartoonreader.data.SubscribeStore;
import com.netease.cartoonreader.login.Account;
import com.netease.cartoonreader.login.LoginManager;
import com.netease.cartoonreader.prefs.AppPrefs;
import com.netease.cartoonreader.provider.ComicContract.DownloadColumns;
import com.netease.cartoonreader.push.PushManager;
import com.netease.cartoonreader.setup.AppSetup;
import com.netease.cartoonreader.setup.BaseSetup;
import com.netease.cartoonreader.setup.ServiceSetup;
import com.netease.cartoonreader.setup.StartupGuard;
import com.netease.cartoonreader.setup.StaticSetup;
import com.netease.cartoonreader.transaction.data.ComicInfo;
import com.netease.cartoonreader.transaction.data.SectionInfo;
import com.netease.cartoonreader.transaction.local.ComicCatalog;
import com.netease.cartoonreader.transaction.local.DownloadTask;
import com.netease.cartoonreader.transaction.local.Subscribe;
import com.netease.cartoonreader.util.AppManager;
import com.netease.cartoonreader.util.ComicUtils;
import com.netease.cartoonreader.util.UserTracker;
import com.netease.common.receiver.NetworkChangeReceiver;
import com.netease.log.Logger;
import com.netease.util.DeviceUtils;
import com.netease.util.ProcessUtils;

import java.io.File;

import app.core.EventBus;
import app.core.SkinConstants;
import app.core.SkinManager;
import java.util.Collection;

public class NEComicApp extends Application {

    private static final String TAG = "NEComicApp";

    /**
     * Set in onCreate and never cleared; getInstance throws until then.
     */
    private static NEComicApp instance;

    private AppManager manager;

    /**
     * Both flags are volatile because loadSubscriptions can run inside the Runnable handed off in
     * initLoginAndSync while other code reads them. In this class they only become true in the
     * main process.
     */
    private volatile boolean restarted = false;

    private volatile boolean loading;

    /**
     * Throws NullPointerException instead of returning null, so callers running before onCreate
     * fail at once.
     */
    public static NEComicApp getInstance() {
        if (instance == null)
            throw new NullPointerException("app not create should be terminated!");
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must come after super.attachBaseContext, since MultiDex needs the base context to load
        // the secondary dex files before any class in them is used.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LoginManager.init(this);

        // Assigned only after LoginManager.init, so a getInstance call made inside that init would
        // throw.
        instance = this;

        SkinManager.getInstance(this).setSkin(2, SkinConstants.DEFAULT_SKIN);

        SkinManager.getInstance(this).load();

        manager = new AppManager(this);

        // 注册网络变化监听
        registerNetworkReceivers();

        Logger.init(this);


        // Other processes skip login and loading, so there restarted and loading stay false.
        if (ProcessUtils.isMainProcess(this)) {
            Logger.info(TAG, "############# Application start or maybe restart #########");
            restarted = true;
            loading = true;

            // The guard receives the instance assigned above; the account store is prepared before
            // initLoginAndSync reads the current account.
            if (StartupGuard.shouldInit(instance)) {
                AccountStore.prepare();
                initLoginAndSync();
            }
        }

        // 在子线程中初始化
        io.reactivex.k.b_2.a().a(() -> initOnBackground());
    }

    /**
     * Handed to the same io.reactivex.k.b_2 call as the Runnable in initLoginAndSync; only
     * UserTracker is set up here.
     */
    private void initOnBackground() {
        UserTracker.init(this);
    }

    /**
     * BaseSetup, PushManager and ServiceSetup run at once on the calling thread; the Runnable then
     * does the rest. Any exception from migration or loading is logged and swallowed, so the
     * user-info repair at the end still runs.
     */
    @SuppressLint("CheckResult")
    public void initLoginAndSync() {
        BaseSetup.init(this);
        PushManager.init(this);
        ServiceSetup.init(this);
        io.reactivex.k.b_2.a().a(new Runnable() {
            @Override
            public void run() {
                Account acc = AccountStore.getCurrentAccount();

                placeholder();

                AppSetup.init(instance);
                StaticSetup.init();
                initSdcardPath();

                // With no stored account these stay null and 0, so the tracker gets user "0" and
                // the login branch below is taken.
                String account = null;
                long uid = 0;
                if (acc != null) {
                    account = acc.getAccountName();
                    uid = acc.getUid();
                }
                UserTracker.setUser(instance, String.valueOf(uid), account);
                Logger.info(TAG, "login:" + account+",uid="+uid);

                // A non-empty name with uid 0 still counts as logged out and starts a fresh login.
                if (TextUtils.isEmpty(account) || uid == 0) {
                    Logger.info(TAG, "------ start to login ------");
                    LoginManager.getInstance().login();
                } else {
                    // An expiry equal to the current time counts as expired, so doLogin renews the
                    // session; otherwise the still-valid account is only bound for push.
                    if (acc.getExpireTime() <= System.currentTimeMillis()) {
                        Logger.info(TAG, "-----do doLogin-----");
                        LoginManager.getInstance().doLogin(acc);
                    } else {
                        Logger.info(TAG, "------do bindAccount----");
                        PushManager.bindAccount(acc);
                    }

                    SubscribeStore.setAccount(account);
                }

                try {
                    // The migration flag is saved before migrate() runs, so a failed migration is
                    // not tried again on the next start. The subscriptions are not loaded on this
                    // path.
                    if (ComicUtils.needsMigration()) {
                        AppPrefs.setMigrated(true);
                        LoginManager.getInstance().migrate();
                    } else {
                        refreshSubscribeCounts();
                        loadSubscriptions();
                    }
                } catch (Exception e) {
                    Logger.info(TAG, "init download Exception");
                }
                // Only for login type 0 with a missing email or nickname does it fetch the profile
                // again using the stored login key.
                if (acc != null && acc.getLoginType() == 0 && (TextUtils.isEmpty(acc.getEmail()) || TextUtils.isEmpty(acc.getNickname()))) {
                    ComicUtils.fixUserInfo(NEComicApp.this, account, acc.getLoginKey());
                }
            }
        });

    }


    /**
     * A failure is logged with its message and startup goes on without a storage path.
     */
    private void initSdcardPath() {
        try {
            AppPrefs.setStoragePath(DeviceUtils.getStoragePath(this));
            DeviceUtils.initStorage(this);
        } catch (Exception e) {
            Logger.info(TAG, "init sdcard Exception : " + e.getLocalizedMessage());
        }
    }

    /**
     * loading表示数据加载是否仍在进行
     *
     * @return 数据是否仍在加载
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * 主进程启动时会将此变量置为true
     *
     * @return 返回当前的启动状态
     */
    public boolean isRestarted() {
        return restarted;
    }

    /**
     * Sets each subscription's download count to its row count and stores the summed SIZE column.
     * For example, rows of 100 and 200 for one subscription and 50 for another give counts 2 and 1
     * and a stored total of 350.
     */
    public void refreshSubscribeCounts() {
        long total = 0;
        Collection<Subscribe> subscribes = SubscribeStore.getSubscribes().values();
        for (Subscribe subscribe : subscribes) {
            Cursor cursor = DownloadDb.querySubscribeDownloads(this, subscribe.getId());
            // Stopping here still stores the total gathered from the subscriptions handled so far.
            if (cursor == null)     // 打开数据库失败
                break;
            subscribe.setDownloadCount(cursor.getCount());

            if (cursor.moveToFirst()) {
                do {
                    // Sizes are read as ints and summed in a long.
                    total += cursor.getInt(DownloadColumns.SIZE);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        AppPrefs.setDownloadedSize((long) total);
    }

    /**
     * Each download row becomes a Subscribe, a ComicCatalog and a DownloadTask registered with
     * DownloadManager. The loading flag is then cleared and SubscribeLoadedEvent posted.
     */
    public void loadSubscriptions() {
        int nextId = 0;
        Gson gson = new Gson();
        Cursor cursor = DownloadDb.queryAllDownloads(this);
        // Listeners still get the loaded event, so a screen waiting on loading is never left
        // hanging.
        if (cursor == null) {    // 打开数据库失败
            loading = false;
            EventBus.getDefault().post(new SubscribeLoadedEvent(null));
            return;
        }

        try {
        if (cursor.moveToFirst()) {
            do {
                // The raw JSON is kept on the Subscribe next to the parsed ComicInfo.
                String subStr = cursor.getString(DownloadColumns.COMIC_JSON);
                ComicInfo comicInfo = gson.fromJson(subStr, ComicInfo.class);
                Subscribe subscribe = new Subscribe(comicInfo, subStr);

                String catStr = cursor.getString(DownloadColumns.SECTION_JSON);
                SectionInfo sectionInfo = gson.fromJson(catStr, SectionInfo.class);
                ComicCatalog catalog = new ComicCatalog(sectionInfo, subscribe);
                catalog.setType(1);

                int state = cursor.getInt(DownloadColumns.STATE);
                DownloadTask task = new DownloadTask(subscribe, catalog);
                task.setProgress(cursor.getInt(DownloadColumns.PROGRESS));

                // 按排序方式取出对应的章节ID
                int sortType = cursor.getInt(DownloadColumns.SORT_TYPE);
                task.setSortType(sortType);
                task.setState(state);
                // Sort type 0 resumes from the catalog's first section and 1 from its last. Any
                // other value leaves nextId as set by the previous row, or 0 on the first row.
                switch (sortType) {
                    case 0:
                        nextId = catalog.getFirstSectionId();
                        break;
                    case 1:
                        nextId = catalog.getLastSectionId();
                        break;
                    default:
                        break;
                }
                DownloadManager.getInstance().setNextSection(catalog.getComicId(), nextId);

                // State 3 puts the task in the finished list; every other state queues it as
                // pending.
                if (state == 3)
                    DownloadManager.getInstance().addFinished(catalog.getComicId(), task);
                else
                    DownloadManager.getInstance().addPending(catalog.getComicId(), task);

            } while (cursor.moveToNext());

            // Runs only when at least one row was read. Downloads resume when a network is
            // reachable and are all paused otherwise.
            if (DeviceUtils.isNetworkAvailable(this)) {
                DownloadManager.getInstance().resume(false);
            } else {
                DownloadManager.getInstance().pauseAll();
            }
        }

        } finally {
            cursor.close();
            // Cleared in finally so a failing row does not leave loading true. The event below is
            // posted only when no exception escapes.
            loading = false;
        }
        EventBus.getDefault().post(new SubscribeLoadedEvent(null));
    }


    /**
     * Only "subcomic.db" is redirected, and only while a current user id is set. That name opens a
     * per-user file from ComicUtils.getUserDatabaseFile, so switching account switches database.
     * All other names, and an empty uid, fall through to the default behaviour.
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(@Nullable String name, int mode,
                                               SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        Logger.info(TAG, "openOrCreateDatabase : " + name);
        if (name != null && name.equals("subcomic.db")) {
            String uid = AccountStore.getCurrentUserId();
            if (!TextUtils.isEmpty(uid)) {
                File dbName = ComicUtils.getUserDatabaseFile(this, uid, name);

                // The caller's mode is rebuilt. WAL is kept only when asked for on Jelly Bean or
                // later; all other bits are dropped in favour of CREATE_IF_NECESSARY.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                        (mode & MODE_ENABLE_WRITE_AHEAD_LOGGING) != 0) {
                    mode = SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING;
                } else {
                    mode = SQLiteDatabase.CREATE_IF_NECESSARY;
                }
                return SQLiteDatabase.openDatabase(dbName.getPath(), factory, mode, errorHandler);
            }
        }
        return super.openOrCreateDatabase(name, mode, factory, errorHandler);
    }

    /**
     * 手动结束App
     */
    @Deprecated
    public void finishManually() {
        // Only writes a log line; nothing is finished or released.
        Logger.info(TAG, "########## manual finish App ##########");
    }


    /**
     * On API 21 and later the callback calls both receivers directly; older versions register them
     * as broadcast receivers.
     */
    private void registerNetworkReceivers() {
        if (Build.VERSION.SDK_INT >= 21) {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
            // 网络变化时转发给各个接收器
            manager.registerNetworkCallback(builder.build(), new ConnectivityManager.NetworkCallback() {

                // One instance of each receiver lives as long as the callback, so any state they
                // keep carries across events.
                final NetworkChangeReceiver commonReceiver = new NetworkChangeReceiver();
                final StartRetryReceiver startRetryReceiver = new StartRetryReceiver();
                // The intent carries only the connectivity action. cloneFilter hands each receiver
                // its own copy holding just the action, data, type, component and categories,
                // never extras.
                private final Intent connectivityIntent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

                @Override
                public void onAvailable(Network network) {
                    Logger.debug("NetworkCallback", "onAvailable " + network);
                    // Gaining and losing a network send the same intent.
                    commonReceiver.onReceive(NEComicApp.this, connectivityIntent.cloneFilter());
                    startRetryReceiver.onReceive(NEComicApp.this, connectivityIntent.cloneFilter());
                }

                @Override
                public void onLost(Network network) {
                    Logger.debug("NetworkCallback", "onLost " + network);
                    commonReceiver.onReceive(NEComicApp.this, connectivityIntent.cloneFilter());
                    startRetryReceiver.onReceive(NEComicApp.this, connectivityIntent.cloneFilter());
                }
            });
        } else {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            registerReceiver(new NetworkChangeReceiver(), filter);
            registerReceiver(new StartRetryReceiver(), filter);
        }
    }

    private void placeholder() {

    }
}
