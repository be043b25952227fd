/*
 * Keeps the signed-in account in one static UserCache that is loaded on demand from the rows
 * behind ComicProvider at DbContract.Codes.CONTENT_URI, and writes profile and VIP changes back to
 * those rows. loadCachedUser reads one row, decrypts two of its columns with PDEEngine and lets
 * decodeFields expand the stored JSON into flat fields. Most public methods load the cache first
 * if it is null, then read or change it. The profile setters change memory only, and
 * flushUserCache folds those changes back into the stored profile JSON. login and logout clear the
 * "main" flag on every row, mark one row again, reload the cache and then refresh the managers and
 * caches that depend on the account.
 */
package app.core;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.valtazo.util.DownloadStateChangedEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.valtazo.util.ZipSizeEvent;
import com.netease.cartoonreader.provider.ComicProvider;
import com.netease.cartoonreader.dialog.NotificationHelper;
import com.netease.util.PDEEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import app.shared.StringCipher;

/**
 * Login and profile management.
 */
public class UserManager {

    /**
     * Of these codes, only STATUS_LOGGED_OUT (10, checked in isLoggedOut), STATUS_NONE (0) and
     * STATUS_ERROR (12, used as STATUS_ERROR + 1 = 13 in getLatestUser) are compared against
     * accountType in this class.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_PENDING = 2;
    public static final int STATUS_BANNED = 3;
    public static final int STATUS_OFFLINE = 4;
    public static final int STATUS_EXPIRED = 5;
    public static final int STATUS_FROZEN = 6;
    public static final int STATUS_VIP = 7;
    public static final int STATUS_TRIAL = 8;
    public static final int STATUS_LOCKED = 9;
    public static final int STATUS_LOGGED_OUT = 10;
    public static final int STATUS_DELETED = 11;
    public static final int STATUS_ERROR = 12;
    private static final int STATUS_SIGNED_IN = STATUS_ACTIVE;
    
    /**
     * The projection shared by loadCachedUser, getUsernames, getLatestUser and getRowIds. Those
     * methods read the cursor by position (index 1 as the username, indices 2 and 9 decrypted, 12
     * the last), so reordering or inserting entries silently shifts every cursor.getXxx(index)
     * call.
     */
    private static @NonNull String[] USER_COLUMNS = new String[] {
            StringCipher.decode(new byte[]{}), "name",
            StringCipher.decode(new byte[]{}),
            StringCipher.decode(new byte[]{}), "key",
            StringCipher.decode(new byte[]{}), "main",
            StringCipher.decode(new byte[]{}),
            StringCipher.decode(new byte[]{}),
            StringCipher.decode(new byte[]{}),
            StringCipher.decode(new byte[]{}), StringCipher.decode(new byte[]{}),
            StringCipher.decode(new byte[]{}),
    };
    
    /**
     * A null value means "not loaded yet". After loadCachedUser the cache is never null, even when
     * no row was found: it is then an empty UserCache whose null username callers treat as logged
     * out.
     */
    private static @Nullable UserCache userCache;
    
    private static ComicProvider getProvider(Context context) {
        return ComicProvider.getComicProvider(context);
    }
    
    public static void init() {
    }
    
    /**
     * Not synchronized itself, but every caller in this class is a synchronized static method, so
     * it runs under the class lock.
     */
    private static void loadCachedUser() {
        // The fresh instance is assigned before any query, so a missing context, a null cursor or
        // an empty result leaves an empty cache rather than the previous account's data.
        userCache = new UserCache();
        
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        
        Cursor cursor = getProvider(context).query(DbContract.Codes.CONTENT_URI, USER_COLUMNS, StringCipher.decode(new byte[]{}), null, null);
        if (cursor == null) {
            return;
        }
        try {
            // If the selection matches several rows, the last one in the provider's order becomes
            // the current account.
            if (!cursor.moveToLast()) {
                return;
            }
            userCache.rowId = cursor.getLong(0);
            userCache.username = cursor.getString(1);
            // The stored value is PDEEngine-encrypted, as insertUser writes it. The in-memory copy
            // holds the decrypted text.
            userCache.secret = PDEEngine.decrypt(context, cursor.getString(2));
            userCache.nickname = cursor.getString(3);
            userCache.tipsKey = cursor.getString(4);
            userCache.accountType = cursor.getInt(5);
            
            // Index 6 ("main") is skipped. Indices 7 and 8 are the raw profile and VIP JSON that
            // decodeFields parses.
            userCache.userJson = cursor.getString(7);
            userCache.vipJson = cursor.getString(8);
            userCache.extraJson = PDEEngine.decrypt(context, cursor.getString(9));
            userCache.updateTime = cursor.getLong(10);
            userCache.sessionKey = cursor.getString(11);
            userCache.extraTag = cursor.getString(12);
            // This must run after all the raw columns above are set, because it reads userJson,
            // vipJson and extraJson.
            userCache.decodeFields();
        } finally {
            cursor.close();
        }
    }
    
    /**
     * Writes a new account row with "main" set to 1. login calls deactivateAll first, so this
     * becomes the only marked row. The encoded title is encrypted with PDEEngine before storage.
     */
    private static boolean insertUser(Context context, UserInfo user) {
        String secret = PDEEngine.encrypt(context, user.getEncodedTitle());
        ContentValues values = new ContentValues();
        values.put(StringCipher.decode(new byte[]{}), user.getUserId());
        values.put("name", user.getUsername());
        values.put(StringCipher.decode(new byte[]{}), secret);
        values.put("main", 1);
        values.put(StringCipher.decode(new byte[]{}), user.getNickname());
        values.put("key", user.getTicket());
        values.put(StringCipher.decode(new byte[]{}), user.getAccountType());
        values.put(StringCipher.decode(new byte[]{}), user.getToken());
        values.put(StringCipher.decode(new byte[]{}), "");
        values.put(StringCipher.decode(new byte[]{}), "");
        values.put(StringCipher.decode(new byte[]{}), user.getExpire());
        values.put(StringCipher.decode(new byte[]{}), user.getNonce());
        values.put(StringCipher.decode(new byte[]{}), user.getSignature());
        Uri uri = getProvider(context).insert(DbContract.Codes.CONTENT_URI, values);
        try {
            // True only when the provider returns a URI whose last segment parses to an id of 0 or
            // more. A URI with no last segment parses to -1, and a non-numeric segment throws and
            // is caught, so both give false.
            return uri != null && ContentUris.parseId(uri) >= 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
    
    /**
     * Memory only: the new background reaches the store only through flushUserCache, and
     * resetCache or updateAccount discard it first. An empty bg also leaves bgId unchanged, so
     * this method cannot clear a background.
     */
    public synchronized static void setBackground(int bgId, String bg) {
        if (TextUtils.isEmpty(bg)) {
            return;
        }
        if (userCache == null) {
            loadCachedUser();
        }
        userCache.bg = bg;
        userCache.bgId = bgId;
    }
    
    /**
     * Same memory-only rule as setBackground. An empty pendant leaves both fields untouched.
     */
    public synchronized static void setPendant(int pendantId, String pendant) {
        if (TextUtils.isEmpty(pendant)) {
            return;
        }
        if (userCache == null) {
            loadCachedUser();
        }
        userCache.pendant = pendant;
        userCache.pendantId = pendantId;
    }
    
    public synchronized static void setNickname(String name) {
        if (TextUtils.isEmpty(name)) return;
        if (userCache == null) {
            loadCachedUser();
        }
        userCache.nickname = name;
    }
    
    /**
     * Unlike the other setters there is no guard, so any int, including 0, is stored.
     */
    public synchronized static void setGender(int gender) {
        if (userCache == null) {
            loadCachedUser();
        }
        userCache.gender = gender;
    }
    
    public synchronized static void setAvatar(String avatar) {
        if (TextUtils.isEmpty(avatar)) return;
        if (userCache == null) {
            loadCachedUser();
        }
        userCache.avatar = avatar;
    }
    
    /**
     * Writes the nickname, account type and raw profile JSON to the row matched by the selection,
     * with info.userId as its argument. It then reloads the whole cache from the store, which
     * drops setter changes that were not yet flushed.
     */
    public synchronized static void updateAccount(Context context, UserInfo2 info, String userJson) {
        ContentValues values = new ContentValues();
        values.put(StringCipher.decode(new byte[]{}), info.nickname);
        values.put(StringCipher.decode(new byte[]{}), info.accountType);
        values.put(StringCipher.decode(new byte[]{}), userJson);
        String selection = StringCipher.decode(new byte[]{});
        getProvider(context).update(DbContract.Codes.CONTENT_URI, values, selection, new String[]{"" + info.userId});
        loadCachedUser();
    }
    
    /**
     * Does nothing when the cache was never loaded. The profile JSON is rebuilt by parsing the
     * stored userJson, overwriting it with cached values and serializing it again. UserInfo2
     * fields the cache does not copy back (for example hongbaoTips, fakeVip, vipBg, fuliToday)
     * keep their stored values.
     */
    public synchronized static void flushUserCache(Context context) {
        if (userCache != null) {
            ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(userCache.userJson)) {
                Gson gson = new Gson();
                UserInfo2 info = gson.fromJson(userCache.userJson, UserInfo2.class);
                info.nickname = userCache.nickname;
                info.gender = userCache.gender;
                info.signLimit = userCache.signLimit;
                info.bgId = userCache.bgId;
                info.pendantId = userCache.pendantId;
                info.bg = userCache.bg;
                info.pendant = userCache.pendant;
                info.avatar = userCache.avatar;
                info.userType = userCache.userType;
                info.yearVip = userCache.yearVip;
                info.authorType = userCache.authorType;
                info.cardCount = userCache.cardCount;
                info.thumbnailUrls = userCache.thumbnailUrls;
                info.level = userCache.level;
                info.score = userCache.score;
                info.money = userCache.money;
                info.yuepiao = userCache.yuepiao;
                info.autoRenewal = userCache.autoRenewal;
                // The VIP period written here may have come from the VIP record rather than the
                // profile. If userJson had to=100 and vipJson had to=200, decodeFields set
                // vipEndTime to 200, and flushing now stores to=200 in the profile JSON.
                info.from = userCache.vipStartTime;
                info.to = userCache.vipEndTime;
                info.now = userCache.nowTime;
                info.verify = userCache.verify;
                info.daySignFlag = userCache.daySignFlag;
                info.newUser = userCache.newUser;
                info.vipDiscount = userCache.vipDiscount;
                info.quanAmount = userCache.quanAmount;
                info.quanCount = userCache.quanCount;
                info.hongbao = userCache.hongbao;
                info.vipCanSave = userCache.vipCanSave;
                info.vipAlreadySave = userCache.vipAlreadySave;
                info.vipDays = userCache.vipDays;
                userCache.userJson = gson.toJson(info, UserInfo2.class);
                values.put(StringCipher.decode(new byte[]{}), userCache.userJson);
            }
            if (!TextUtils.isEmpty(userCache.nickname)) {
                values.put(StringCipher.decode(new byte[]{}), userCache.nickname);
            }
            // The row is matched by the cached rowId. For an empty cache rowId is 0, and both puts
            // are skipped anyway because both strings are empty.
            if (values.size() > 0) {
                String selection = StringCipher.decode(new byte[]{});
                getProvider(context).update(DbContract.Codes.CONTENT_URI, values, selection, new String[]{"" + userCache.rowId});
            }
        }
    }
    
    /**
     * Reads column 0 of the first matching row as UserInfo2 JSON. It returns null when the
     * provider gives no cursor, no row matches or that column is null, and Gson throws on
     * malformed JSON.
     */
    public static UserInfo2 getUserById(Context context, long userId) {
        // The id is appended to the selection text itself, not passed as a selection argument.
        Cursor cursor = getProvider(context).query(DbContract.Codes.CONTENT_URI, new String[]{}, StringCipher.decode(new byte[]{}) + userId, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String userJson = cursor.getString(0);
                    if (userJson != null) {
                        return new Gson().fromJson(userJson, UserInfo2.class);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }
    
    /**
     * Returns without touching memory or the store when no account is loaded.
     */
    public synchronized static void updateVipInfo(Context context, String userRowId, @Nullable PurchaseResult result, String vipJson) {
        if (userCache == null) {
            loadCachedUser();
        }
        if (TextUtils.isEmpty(userCache.username)) {
            return;
        }
        // A null result clears the VIP period and sets userType to 0, so isVipUser reports false
        // until the data changes again.
        if (result == null) {
            userCache.vipEndTime = 0;
            userCache.vipStartTime = 0;
            userCache.nowTime = 0;
            userCache.userType = 0;
        } else {
            // These fields are set directly, so decodeFields' rule that the later end time wins is
            // not applied here. A result ending earlier than the profile still replaces the cached
            // period until the next reload.
            userCache.vipEndTime =  result.to;
            userCache.vipStartTime =  result.from;
            userCache.nowTime = result.now;
            userCache.userType = result.userType;
        }
        userCache.vipJson = vipJson;
        ContentValues values = new ContentValues();
        values.put(StringCipher.decode(new byte[]{}), vipJson);
        String selection = StringCipher.decode(new byte[]{});
        // The row is chosen by the caller's userRowId string (for example from getRowIdString),
        // not by the cached rowId.
        getProvider(context).update(DbContract.Codes.CONTENT_URI, values, selection, new String[]{userRowId});
    }
    
    /**
     * The order matters. deactivateAll drops the cache and unmarks every row, insertUser adds the
     * new marked row, and loadCachedUser reloads from it before any listener or manager below
     * reads the current account.
     */
    public synchronized static void login(@NonNull Context context, @NonNull UserInfo user) {
        ActivityHelper.clearStack(context);
        init();
        UserDataCache.getInstance().clear();
        DownloadManager2.init();
        
        deactivateAll(context);
        insertUser(context, user);
        loadCachedUser();
        EventNotifier.notifyChanged();
        ScoreManager.getInstance().applyUser(user);
        VipManager.getInstance().refresh(true);
        ItemCache.init(user.getUsername());
        UserDataCache.getInstance().reload();
        ClickStats.setUserInfo(user.getUserId(), user.getUserType(), user.getAccountType());
        AccountSyncHelper.sync(context);
        EventBus.getInstance().post(new ZipSizeEvent(0, null));
        PushUtil.bindAccount(user);
        
        // True only when accountType is 1 or negative: 0 and 13 are excluded by name and
        // everything from 2 up by the first test. For example, type 1 keeps the username in
        // CacheStore, while types 0, 2 and 13 remove it.
        if (user.getAccountType() < 2 && user.getAccountType() != 0 && user.getAccountType() != 13) {
            CacheStore.setStringOrRemove(user.getUsername());
        } else {
            CacheStore.setStringOrRemove(null);
        }
    }
    
    /**
     * Returns true at once when no account is signed in. Otherwise the result tells whether the
     * final update marked any row.
     */
    public synchronized static boolean logout(@NonNull Context context) {
        if (isLoggedOut()) {
            return true;
        }
        
        Logger2.log(StringCipher.decode(new byte[]{}), StringCipher.decode(new byte[]{}));
        
        // Failures while stopping downloads are swallowed so that the rest of the logout still
        // runs.
        try {
            DownloadManager.getInstance().stopAll(false);
            EventBus.getInstance().post(new DownloadStateChangedEvent());
        } catch (Exception ignored) {
        }
        
        NotificationHelper.cancelAll();
        ActivityHelper.clearStack(context);
        init();
        UserDataCache.getInstance().clear();
        DownloadManager2.init();
        
        try {
            // From API 21, removeAllCookies(null) clears cookies without a completion callback.
            // Older releases need a CookieSyncManager instance before removeAllCookie. Any failure
            // is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().removeAllCookies(null);
            } else {
                CookieSyncManager.createInstance(context);
                CookieManager.getInstance().removeAllCookie();
            }
        } catch (Exception ex) {
            Logger2.log(StringCipher.decode(new byte[]{}), StringCipher.decode(new byte[]{}) + ex.getMessage());
        }
        // First every row is unmarked and the cache dropped, then "main" is set to 1 on the rows
        // matched by the selection. The reload below reads whichever row the load query then
        // finds.
        deactivateAll(context);
        ContentValues values = new ContentValues();
        values.put("main", 1);
        boolean updated = getProvider(context).update(
                DbContract.Codes.CONTENT_URI, values, StringCipher.decode(new byte[]{}), null) != 0;
        loadCachedUser();
        EventNotifier.notifyChanged();
        
        ScoreManager.getInstance().resetConfig();
        VipManager.getInstance().refresh(true);
        // After logout, ItemCache is keyed by the API host rather than a username, as login does.
        ItemCache.init(ScoreManager.getInstance().getApiHost());
        UserDataCache.getInstance().reload();
        EventBus.getInstance().post(new SuccessMessageEvent(0, 0, 346, null));
        AccountSyncHelper.sync(context);
        EventBus.getInstance().post(new ZipSizeEvent(0, null));
        
        // This binds push and click statistics to whatever account the reload left in the cache.
        if (userCache != null) {
            UserInfo user = new UserInfo(userCache);
            PushUtil.bindAccount(user);
            ClickStats.setUserInfo(user.getUserId(), user.getUserType(), user.getAccountType());
        }
        
        return updated;
    }
    
    /**
     * Not synchronized, and the next cache access reloads from the store. Setter changes that were
     * not flushed are lost.
     */
    public static void resetCache() {
        userCache = null;
    }
    
    /**
     * Returns a new UserInfo built from the cache. With no username it drops the empty cache, so
     * the next call queries the store again, and returns null.
     */
    public synchronized static UserInfo getCurrentUser() {
        if (userCache == null) {
            loadCachedUser();
        }
        if (TextUtils.isEmpty(userCache.username)) {
            resetCache();
            return null;
        }
        return new UserInfo(userCache);
    }
    
    public synchronized static boolean isVipUser() {
        if (userCache == null) {
            loadCachedUser();
        }
        // userType comes from the profile JSON, or from the VIP record when that record ends later
        // (see decodeFields).
        return userCache.getUserType() == 1;
    }
    
    public synchronized static boolean isFakeVip() {
        if (userCache == null) {
            loadCachedUser();
        }
        return userCache.getFakeVip() == 1;
    }
    
    public synchronized static boolean isLoggedOut() {
        if (userCache == null) {
            loadCachedUser();
        }
        // An account counts as logged out either by its type (STATUS_LOGGED_OUT, 10) or by having
        // no username at all, which is also the case when no row was loaded.
        return userCache.getAccountType() == STATUS_LOGGED_OUT || TextUtils.isEmpty(userCache.username);
    }
    
    public synchronized static String getRowIdString() {
        if (userCache == null) {
            loadCachedUser();
        }
        // Gives "0" when no row was loaded, since rowId then keeps its default.
        return String.valueOf(userCache.getRowId());
    }
    
    public synchronized static long getRowId() {
        if (userCache == null) {
            loadCachedUser();
        }
        return userCache.getRowId();
    }
    
    /**
     * The cache is dropped even when context is null. Otherwise the null selection sets "main" to
     * 0 on every account row.
     */
    private static void deactivateAll(@Nullable Context context) {
        resetCache();
        if (context == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("main", 0);
        getProvider(context).update(DbContract.Codes.CONTENT_URI, values, null, null);
    }
    
    /**
     * Never returns null: the list is empty when there is no context, no cursor or no matching
     * row. Each name is read from index 1 of the projection.
     */
    public static @NonNull List<String> getUsernames() {
        List<String> usernames = new ArrayList<>();
        Context context = AppContext.getContext();
        if (context == null) {
            return usernames;
        }
        Cursor cursor = getProvider(context).query(DbContract.Codes.CONTENT_URI, USER_COLUMNS, StringCipher.decode(new byte[]{}), null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    usernames.add(cursor.getString(1));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return usernames;
    }
    
    /**
     * For each matching row, loads the stored profile by the id in column 0 and returns the
     * profile with the largest "now" value. For example, rows whose profiles have now=100 and
     * now=250 give the second. Profiles with equal "now" replace one another, so the row read
     * later wins.
     */
    public static UserInfo2 getLatestUser() {
        Context context = AppContext.getContext();
        TreeMap<Long, UserInfo2> users = new TreeMap<>();
        if (context == null) {
            return null;
        }
        Cursor cursor = getProvider(context).query(
                DbContract.Codes.CONTENT_URI, USER_COLUMNS,
                StringCipher.decode(new byte[]{}), null, null);
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            do {
                String userId = cursor.getString(0);
                // Inside a do-while, continue jumps to the loop condition, so moveToNext still
                // runs and a row without an id is skipped, not repeated.
                if (userId == null || TextUtils.isEmpty(userId)) {
                    continue;
                }
                UserInfo2 info = getUserById(context, Long.parseLong(userId));
                // An account type of 0 is reclassified when the username ends with one of
                // StringValidator's mail suffixes.
                if (info.accountType == STATUS_NONE) {
                    for (int i = 0; i < StringValidator.mailSuffixes.length; ++i) {
                        String extra = StringValidator.mailSuffixes[i];
                        if (info.username.endsWith(extra)) {
                            // STATUS_ERROR + 1 is 13, the same type that login's CacheStore check
                            // excludes.
                            info.accountType = STATUS_ERROR + 1;
                            break;
                        }
                    }
                }
                users.put(info.now, info);
            } while (cursor.moveToNext());
        }
        cursor.close();
        if (users.isEmpty()) {
            return null;
        }
        long key = users.lastKey();
        return users.get(key);
    }
    
    /**
     * The null selection returns every row. The result is null when there is no context or cursor,
     * and otherwise a list, possibly empty, of column 0 as decimal strings.
     */
    public static List<String> getRowIds() {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        List<String> sids = new ArrayList<>();
        Cursor cursor = getProvider(context).query(DbContract.Codes.CONTENT_URI, USER_COLUMNS, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    long uid = cursor.getLong(0);
                    sids.add(String.valueOf(uid));
                } while (cursor.moveToNext());
            }
            cursor.close();
            return sids;
        }
        return null;
    }
    
    /**
     * Returns 0 for any account without a username instead of reading the cache fields.
     */
    public synchronized static int getQuanAmount() {
        if (userCache == null) {
            loadCachedUser();
        }
        if (TextUtils.isEmpty(userCache.username)) {
            return 0;
        }
        return userCache.getQuanAmount();
    }
    
    public synchronized static int getMoney() {
        if (userCache == null) {
            loadCachedUser();
        }
        if (TextUtils.isEmpty(userCache.username)) {
            return 0;
        }
        return userCache.getMoney();
    }
    
    /**
     * Memory only, and ignored when no account is loaded. The value is written to storage only if
     * flushUserCache runs before the cache is reset or reloaded.
     */
    public synchronized static void setMoney(int money) {
        if (userCache == null) {
            loadCachedUser();
        }
        if (TextUtils.isEmpty(userCache.username)) {
            return;
        }
        userCache.money = money;
    }
    
    public synchronized static int getScore() {
        if (userCache == null) {
            loadCachedUser();
        }
        if (TextUtils.isEmpty(userCache.username)) {
            return 0;
        }
        return userCache.getScore();
    }
    
    /**
     * Adds to the cached score, so negative points subtract. It is ignored without an account and
     * persisted only by flushUserCache.
     */
    public synchronized static void addScore(int points) {
        if (userCache == null) {
            loadCachedUser();
        }
        if (TextUtils.isEmpty(userCache.username)) {
            return;
        }
        // Plain int addition wraps on overflow, for example Integer.MAX_VALUE + 1 becomes
        // Integer.MIN_VALUE.
        userCache.score = userCache.score + points;
    }
    
    /**
     * A flat copy of one account row. loadCachedUser fills the column-backed fields (rowId,
     * username, secret, nickname, tipsKey, accountType, the three JSON strings, updateTime,
     * sessionKey, extraTag), and decodeFields fills the rest from the JSON. The package-private
     * fields are also written directly by UserManager's setters.
     */
    public static class UserCache {
        int bgId;
        String bg;
        int signLimit;
        int gender;
        String avatar;
        int cardCount;
        int authorType;
        private int newUser;
        private String vipBg;
        private int vipCanSave;
        private int vipAlreadySave;
        private int vipDays;
        private float vipDiscount;
        private String hongbaoTip;
        private String tipsText;
        private int fuliToday;
        private int hongbao;
        private int quanCount;
        private int quanAmount;
        String hongbaoTips;
        private int money;
        private int verify;
        private String extraTag;
        private int yuepiao;
        private String sessionKey;
        private long updateTime;
        private long nowTime;
        private long vipEndTime;
        private long vipStartTime;
        private int autoRenewal;
        String tipsKey;
        private int score;
        private String level;
        public String[] thumbnailUrls;
        int fakeVip;
        int userType;
        int yearVip;
        String username;
        String pendant;
        int pendantId;
        long rowId;
        @Nullable String secret;
        String nickname;
        int accountType;
        String userJson;
        String vipJson;
        @Nullable String extraJson;
        private int daySignFlag;
        
        /**
         * Fills fields from three sources in a fixed order: profile JSON, then the VIP record,
         * which may override the VIP period, then the extra JSON. Reordering would change which
         * source wins. Any JSON string that is empty leaves its fields at their current values.
         */
        protected void decodeFields() {
            Gson gson = new Gson();
            if (!TextUtils.isEmpty(userJson)) {
                UserInfo2 info = gson.fromJson(userJson, UserInfo2.class);
                this.gender = info.gender;
                this.signLimit = info.signLimit;
                this.bgId = info.bgId;
                this.pendantId = info.pendantId;
                this.bg = info.bg;
                this.pendant = info.pendant;
                this.avatar = info.avatar;
                this.userType = info.userType;
                this.yearVip = info.yearVip;
                this.hongbaoTips = info.hongbaoTips;
                this.fakeVip = info.fakeVip;
                this.authorType = info.authorType;
                this.cardCount = info.cardCount;
                this.thumbnailUrls = info.thumbnailUrls;
                this.level = info.level;
                this.score = info.score;
                this.money = info.money;
                this.yuepiao = info.yuepiao;
                this.autoRenewal = info.autoRenewal;
                this.vipStartTime = info.from;
                this.vipEndTime = info.to;
                this.nowTime = info.now;
                this.verify = info.verify;
                this.daySignFlag = info.daySignFlag;
                this.newUser = info.newUser;
                this.vipDiscount = info.vipDiscount;
                this.quanAmount = info.quanAmount;
                this.quanCount = info.quanCount;
                this.hongbao = info.hongbao;
                this.vipCanSave = info.vipCanSave;
                this.vipAlreadySave = info.vipAlreadySave;
                this.vipDays = info.vipDays;
                this.vipBg = info.vipBg;
                this.fuliToday = info.fuliToday;
            }
            // A stored VIP record with a later end time overrides the profile's VIP period
            if (!TextUtils.isEmpty(vipJson)) {
                PurchaseResult result = gson.fromJson(vipJson, PurchaseResult.class);
                // For example, profile to=100 and record to=200 gives the record's userType and
                // period, while a record with to=50 keeps the profile's values. If there was no
                // profile JSON, vipEndTime is still 0, so any record with to above 0 applies.
                if (this.vipEndTime < result.to) {
                    this.userType = result.userType;
                    this.vipStartTime = result.from;
                    this.vipEndTime = result.to;
                    this.nowTime = result.now;
                }
            }
            if (!TextUtils.isEmpty(extraJson)) {
                // A missing key makes get() return null and the chained call throw. The catch then
                // leaves the remaining field unset, so hongbaoTip can be filled while tipsText
                // stays null.
                try {
                    JsonElement raw = new JsonParser().parse(extraJson);
                    this.hongbaoTip = raw.getAsJsonObject().get(StringCipher.decode(new byte[]{})).getAsString();
                    this.tipsText = raw.getAsJsonObject().get(StringCipher.decode(new byte[]{})).getAsString();
                } catch (Exception ignored) {
                }
            }
        }
        
        public long getRowId() {
            return rowId;
        }
        
        public String getHongbaoTip() {
            return hongbaoTip;
        }
        
        public String getTipsText() {
            return tipsText;
        }
        
        public String getUsername() {
            return username;
        }
        
        public @Nullable String getSecret() {
            return secret;
        }
        
        public String getNickname() {
            return nickname;
        }
        
        public int getAccountType() {
            return accountType;
        }
        
        public int getUserType() {
            return userType;
        }
        
        public int getYearVip() { return yearVip; }
        
        public int getFakeVip() { return fakeVip; }
        
        public String getHongbaoTips() {
            return hongbaoTips;
        }
        
        public int getVipCanSave() {
            return vipCanSave;
        }
        
        public int getVipAlreadySave() {
            return vipAlreadySave;
        }
        
        public int getVipDays() {
            return vipDays;
        }
        
        public String getVipBg() {
            return vipBg;
        }
        
        public int getFuliToday() {
            return fuliToday;
        }
        
        public int getAuthorType() {
            return authorType;
        }
        
        public String getAvatar() {
            return avatar;
        }
        
        public int getGender() {
            return gender;
        }
        
        public int getSignLimit() { return signLimit; }
        
        public int getPendantId() { return pendantId; }
        
        public int getBgId() { return  bgId; }
        
        public String getBg() { return bg; }
        
        public String getPendant() { return pendant; }
        
        public int getCardCount() { return cardCount; }
        
        public String[] getThumbnailUrls() { return thumbnailUrls; }
        
        public String getLevel() {
            return level;
        }
        
        public int getScore() {
            return score;
        }
        
        public int getMoney() {
            return money;
        }
        
        public int getYuepiao() {
            return yuepiao;
        }
        public int getAutoRenewal() {
            return autoRenewal;
        }
        public long getVipStartTime() {
            return vipStartTime;
        }
        
        public long getVipEndTime() {
            return vipEndTime;
        }
        public long getNowTime() {
            return nowTime;
        }
        
        public String getTipsKey() {
            return tipsKey;
        }
        
        public long getUpdateTime() { return updateTime; }
        
        public String getSessionKey() { return sessionKey; }
        
        public String getExtraTag() {
            return extraTag;
        }
        
        public int getVerify() {
            return verify;
        }
        
        public int getDaySignFlag() {
            return daySignFlag;
        }
        
        public int getNewUser() {
            return newUser;
        }
        
        public float getVipDiscount() {
            return vipDiscount;
        }
        
        public int getQuanAmount() {
            return quanAmount;
        }
        
        public int getQuanCount() {
            return quanCount;
        }
        
        public int getHongbao() {
            return hongbao;
        }
    }

    /** What the month's VIP can still save the account, in cents; 0 when logged out. */
    public synchronized static int getVipCanSave() {
        if (userCache == null) {
            loadCachedUser();
        }
        // With no username there is no loaded account, so the cached value is not consulted.
        if (TextUtils.isEmpty(userCache.username)) {
            return 0;
        }
        return userCache.getVipCanSave();
    }

    /** The account's discount rate on paid chapters (0.8 for 20% off); 1 when it has none. */
    public synchronized static float getVipDiscount() {
        if (userCache == null) {
            loadCachedUser();
        }
        // A logged-out account gives 0, and the next line maps 0 or any negative rate to 1. A
        // stored 0.8 is returned unchanged.
        float discount = TextUtils.isEmpty(userCache.username) ? 0 : userCache.getVipDiscount();
        return discount > 0 ? discount : 1;
    }
}
