/*
 * Keeps the app's persistent flags, counters, time stamps, text and string sets in Android
 * SharedPreferences behind static getters and setters. Most accessors go through the private
 * put/get helpers, which fetch the preferences from prefs() on every call and write each value
 * with its own apply(), so writes to several keys are separate edits. The default each getter
 * passes is what callers see until something is stored, so changing a default changes behavior for
 * every user who never set that value. A few accessors use commit() for a synchronous write, and a
 * group near the end uses a second preferences file reached through AppContext, doing nothing when
 * no context is available. Some keys are built at call time from a fixed prefix plus a caller
 * value or the string from UserManager.getRowIdString(), so a writer and its reader must build the
 * key the same way.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds no instance state: every field is a static constant and every member but setFlag20 is
 * static, so callers use the class without creating an instance.
 */
public class CacheStore {

    /**
     * Each of these constants is computed by StringDecoder.decode when the class is first
     * initialized, so an exception thrown inside decode surfaces as an initialization error of
     * CacheStore before any accessor can run.
     */
    private static final String KEY_001 = StringDecoder.decode(new byte[]{});
    private static final String KEY_002 = StringDecoder.decode(new byte[]{});
    private static final String KEY_003 = StringDecoder.decode(new byte[]{});
    private static final String KEY_004 = StringDecoder.decode(new byte[]{});
    private static final String KEY_005 = StringDecoder.decode(new byte[]{});
    private static final String KEY_006 = StringDecoder.decode(new byte[]{});
    private static final String KEY_007 = StringDecoder.decode(new byte[]{});
    private static final String KEY_008 = StringDecoder.decode(new byte[]{});
    private static final String KEY_009 = StringDecoder.decode(new byte[]{});
    private static final String KEY_010 = StringDecoder.decode(new byte[]{});
    private static final String KEY_011 = StringDecoder.decode(new byte[]{});
    private static final String KEY_012 = StringDecoder.decode(new byte[]{});
    private static final String KEY_013 = StringDecoder.decode(new byte[]{});
    private static final String KEY_014 = StringDecoder.decode(new byte[]{});
    private static final String KEY_015 = StringDecoder.decode(new byte[]{});
    private static final String KEY_016 = StringDecoder.decode(new byte[]{});
    private static final String KEY_017 = StringDecoder.decode(new byte[]{});
    private static final String KEY_018 = StringDecoder.decode(new byte[]{});
    private static final String KEY_019 = StringDecoder.decode(new byte[]{});
    private static final String KEY_020 = StringDecoder.decode(new byte[]{});
    private static final String KEY_021 = StringDecoder.decode(new byte[]{});
    private static final String KEY_022 = StringDecoder.decode(new byte[]{});
    private static final String KEY_023 = StringDecoder.decode(new byte[]{});
    private static final String KEY_024 = StringDecoder.decode(new byte[]{});
    private static final String KEY_025 = StringDecoder.decode(new byte[]{});
    private static final String KEY_026 = StringDecoder.decode(new byte[]{});
    private static final String KEY_027 = StringDecoder.decode(new byte[]{});
    private static final String KEY_028 = StringDecoder.decode(new byte[]{});
    private static final String KEY_029 = StringDecoder.decode(new byte[]{});
    private static final String KEY_030 = StringDecoder.decode(new byte[]{});
    private static final String KEY_031 = StringDecoder.decode(new byte[]{});
    private static final String KEY_032 = StringDecoder.decode(new byte[]{});
    private static final String KEY_033 = StringDecoder.decode(new byte[]{});
    private static final String KEY_034 = StringDecoder.decode(new byte[]{});
    private static final String KEY_035 = StringDecoder.decode(new byte[]{});
    private static final String KEY_036 = StringDecoder.decode(new byte[]{});
    private static final String KEY_037 = StringDecoder.decode(new byte[]{});
    private static final String KEY_038 = StringDecoder.decode(new byte[]{});
    private static final String KEY_039 = StringDecoder.decode(new byte[]{});
    private static final String KEY_040 = StringDecoder.decode(new byte[]{});
    private static final String KEY_041 = StringDecoder.decode(new byte[]{});
    private static final String KEY_042 = StringDecoder.decode(new byte[]{});
    private static final String KEY_043 = StringDecoder.decode(new byte[]{});
    private static final String KEY_044 = StringDecoder.decode(new byte[]{});
    private static final String KEY_045 = StringDecoder.decode(new byte[]{});
    private static final String KEY_046 = StringDecoder.decode(new byte[]{});
    private static final String KEY_047 = StringDecoder.decode(new byte[]{});
    private static final String KEY_048 = StringDecoder.decode(new byte[]{});
    private static final String KEY_049 = StringDecoder.decode(new byte[]{});
    private static final String KEY_050 = StringDecoder.decode(new byte[]{});
    private static final String KEY_051 = StringDecoder.decode(new byte[]{});
    private static final String KEY_052 = StringDecoder.decode(new byte[]{});
    private static final String KEY_053 = StringDecoder.decode(new byte[]{});
    private static final String KEY_054 = StringDecoder.decode(new byte[]{});
    private static final String KEY_055 = StringDecoder.decode(new byte[]{});
    private static final String KEY_056 = StringDecoder.decode(new byte[]{});
    private static final String KEY_057 = StringDecoder.decode(new byte[]{});
    private static final String KEY_058 = StringDecoder.decode(new byte[]{});
    private static final String KEY_059 = StringDecoder.decode(new byte[]{});
    private static final String KEY_060 = StringDecoder.decode(new byte[]{});
    private static final String KEY_061 = StringDecoder.decode(new byte[]{});
    private static final String KEY_062 = StringDecoder.decode(new byte[]{});
    private static final String KEY_063 = StringDecoder.decode(new byte[]{});
    private static final String KEY_064 = StringDecoder.decode(new byte[]{});
    private static final String KEY_065 = StringDecoder.decode(new byte[]{});
    private static final String KEY_066 = StringDecoder.decode(new byte[]{});
    private static final String KEY_067 = StringDecoder.decode(new byte[]{});
    private static final String KEY_068 = StringDecoder.decode(new byte[]{});
    private static final String KEY_069 = StringDecoder.decode(new byte[]{});
    private static final String KEY_070 = StringDecoder.decode(new byte[]{});
    private static final String KEY_071 = StringDecoder.decode(new byte[]{});
    private static final String KEY_072 = StringDecoder.decode(new byte[]{});
    private static final String KEY_073 = StringDecoder.decode(new byte[]{});
    private static final String KEY_074 = StringDecoder.decode(new byte[]{});
    private static final String KEY_075 = StringDecoder.decode(new byte[]{});
    private static final String KEY_076 = StringDecoder.decode(new byte[]{});
    private static final String KEY_077 = StringDecoder.decode(new byte[]{});
    private static final String KEY_078 = StringDecoder.decode(new byte[]{});
    private static final String KEY_079 = StringDecoder.decode(new byte[]{});
    private static final String KEY_080 = StringDecoder.decode(new byte[]{});
    private static final String KEY_081 = StringDecoder.decode(new byte[]{});
    private static final String KEY_082 = StringDecoder.decode(new byte[]{});
    private static final String KEY_083 = StringDecoder.decode(new byte[]{});
    private static final String KEY_084 = StringDecoder.decode(new byte[]{});
    private static final String KEY_085 = StringDecoder.decode(new byte[]{});
    private static final String KEY_086 = StringDecoder.decode(new byte[]{});
    private static final String KEY_087 = StringDecoder.decode(new byte[]{});
    private static final String KEY_088 = StringDecoder.decode(new byte[]{});
    private static final String KEY_089 = StringDecoder.decode(new byte[]{});
    private static final String KEY_090 = StringDecoder.decode(new byte[]{});
    private static final String KEY_091 = StringDecoder.decode(new byte[]{});
    private static final String KEY_092 = StringDecoder.decode(new byte[]{});
    private static final String KEY_093 = StringDecoder.decode(new byte[]{});
    private static final String KEY_094 = StringDecoder.decode(new byte[]{});
    private static final String KEY_095 = StringDecoder.decode(new byte[]{});
    private static final String KEY_096 = StringDecoder.decode(new byte[]{});
    private static final String KEY_097 = StringDecoder.decode(new byte[]{});
    private static final String KEY_098 = StringDecoder.decode(new byte[]{});
    private static final String KEY_099 = StringDecoder.decode(new byte[]{});
    private static final String KEY_100 = StringDecoder.decode(new byte[]{});
    private static final String KEY_101 = StringDecoder.decode(new byte[]{});
    private static final String KEY_102 = StringDecoder.decode(new byte[]{});
    private static final String KEY_103 = StringDecoder.decode(new byte[]{});
    private static final String KEY_104 = StringDecoder.decode(new byte[]{});
    private static final String KEY_105 = StringDecoder.decode(new byte[]{});
    private static final String KEY_106 = StringDecoder.decode(new byte[]{});
    private static final String KEY_107 = StringDecoder.decode(new byte[]{});
    private static final String KEY_108 = StringDecoder.decode(new byte[]{});
    private static final String KEY_109 = StringDecoder.decode(new byte[]{});
    private static final String KEY_110 = StringDecoder.decode(new byte[]{});
    private static final String KEY_111 = StringDecoder.decode(new byte[]{});
    private static final String KEY_112 = StringDecoder.decode(new byte[]{});
    private static final String KEY_113 = StringDecoder.decode(new byte[]{});
    private static final String KEY_114 = StringDecoder.decode(new byte[]{});
    private static final String KEY_115 = StringDecoder.decode(new byte[]{});
    private static final String KEY_116 = StringDecoder.decode(new byte[]{});
    private static final String KEY_117 = StringDecoder.decode(new byte[]{});
    private static final String KEY_118 = StringDecoder.decode(new byte[]{});
    private static final String KEY_119 = StringDecoder.decode(new byte[]{});
    private static final String KEY_120 = StringDecoder.decode(new byte[]{});
    private static final String KEY_121 = StringDecoder.decode(new byte[]{});
    private static final String KEY_122 = StringDecoder.decode(new byte[]{});
    private static final String KEY_123 = StringDecoder.decode(new byte[]{});
    private static final String KEY_124 = StringDecoder.decode(new byte[]{});
    private static final String KEY_125 = StringDecoder.decode(new byte[]{});
    private static final String KEY_126 = StringDecoder.decode(new byte[]{});
    private static final String KEY_127 = StringDecoder.decode(new byte[]{});
    private static final String KEY_128 = StringDecoder.decode(new byte[]{});
    private static final String KEY_129 = StringDecoder.decode(new byte[]{});
    private static final String KEY_130 = StringDecoder.decode(new byte[]{});
    private static final String KEY_131 = StringDecoder.decode(new byte[]{});
    private static final String KEY_132 = StringDecoder.decode(new byte[]{});
    private static final String KEY_133 = StringDecoder.decode(new byte[]{});
    private static final String KEY_134 = StringDecoder.decode(new byte[]{});
    private static final String KEY_135 = StringDecoder.decode(new byte[]{});
    private static final String KEY_136 = StringDecoder.decode(new byte[]{});
    private static final String KEY_137 = StringDecoder.decode(new byte[]{});

    /**
     * Looks up the Application through ActivityTracker and asks ResourceResolver2 for the named
     * preferences on each call rather than keeping a reference in a field, so every read and write
     * below repeats this lookup once.
     */
    private static SharedPreferences prefs() {
        Application app = ActivityTracker.getApplication();
        return ResourceResolver2.getSharedPreferences(app, StringDecoder.decode(new byte[]{}));
    }

    // -- internal helpers ---------------------------------------------------

    private static void putString2(String key, String value) {
        // Each write opens its own Editor and calls apply(), which updates the in-memory values at
        // once and saves to disk in the background without reporting failure. Under
        // SharedPreferences rules a null value here removes the key, so the key's getter then
        // returns its default.
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Public, unlike the other writers, so other classes can set any boolean key directly; that
     * key must then be read as a boolean everywhere, or its getter throws ClassCastException.
     */
    public static void putBoolean2(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private static void putInt2(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private static void putLong2(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    @Nullable
    private static String getString3(String key) {
        // Returns null for a missing key, unlike the accessors that pass "" as default, so callers
        // of the getters built on this helper must handle null.
        return getStringOr(key, null);
    }

    @Nullable
    private static String getStringOr(String key, String defVal) {
        // SharedPreferences returns the default only when the key is absent; a stored empty string
        // comes back as is, and a key holding a value of another type makes getString throw
        // ClassCastException instead of falling back.
        return prefs().getString(key, defVal);
    }

    public static boolean getBoolean2(String key) {
        // Defaults to false, so a missing key and a stored false read the same.
        return getBooleanOr(key, false);
    }

    private static boolean getBooleanOr(String key, boolean defVal) {
        return prefs().getBoolean(key, defVal);
    }

    private static int getInt2(String key) {
        // A stored 0 and a missing key both read 0 here; accessors that need to tell an unset
        // value from zero call getIntOr with -1 instead.
        return getIntOr(key, 0);
    }

    private static int getIntOr(String key, int defVal) {
        return prefs().getInt(key, defVal);
    }

    private static long getLong2(String key) {
        // As with getInt2, a missing key and a stored 0 are indistinguishable through this helper.
        return getLongOr(key, 0L);
    }

    private static long getLongOr(String key, long defVal) {
        return prefs().getLong(key, defVal);
    }

    private static void remove4(String key) {
        // Removes the key rather than storing a value, so afterwards every getter of that key
        // returns its own default again, which may differ from the value that was removed.
        prefs().edit().remove(key).apply();
    }

    // -- accessors & mutators -----------------------------------------------

    public static boolean flag01() {
        // Defaults to true, so this flag reads as on until false has been stored under its key.
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    public static void setFlag01(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag02() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    public static void setFlag02(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static void setValue01(String value) {
        // Passing null removes the key under SharedPreferences rules, after which a read of that
        // key with default "" yields "".
        putString2(StringDecoder.decode(new byte[]{}), value);
    }

    @Nullable
    public static String value01() {
        // Returns "" rather than null when nothing is stored, despite the @Nullable mark; callers
        // can test for emptiness instead of null.
        return getStringOr(StringDecoder.decode(new byte[]{}), "");
    }

    public static void setValue02(String value) {
        putString2(StringDecoder.decode(new byte[]{}), value);
    }

    @Nullable
    public static String value02() {
        return getStringOr(StringDecoder.decode(new byte[]{}), "");
    }

    public static void setValue03(String value) {
        putString2(StringDecoder.decode(new byte[]{}), value);
    }

    @Nullable
    public static String value03() {
        return getStringOr(StringDecoder.decode(new byte[]{}), "");
    }

    public static boolean flag03() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    public static void setFlag03(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    /**
     * The parameter selects which key is read and with which default: true reads the first key and
     * gives false if it is absent, false reads the else-branch key and gives true if it is absent,
     * so the two cases start out opposite.
     */
    public static boolean toggleFlag04(boolean param) {
        boolean result;
        if (param) {
            result = getBooleanOr(StringDecoder.decode(new byte[]{}), false);
        } else {
            result = getBooleanOr(StringDecoder.decode(new byte[]{}), true);
        }
        return result;
    }

    /**
     * The flag only selects which of the two key expressions receives the value; the value itself
     * is stored unchanged in either branch.
     */
    public static void setFlagPair(boolean flag, boolean value) {
        if (flag) {
            putBoolean2(StringDecoder.decode(new byte[]{}), value);
        } else {
            putBoolean2(StringDecoder.decode(new byte[]{}), value);
        }
    }

    public static boolean flag04() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    public static void setFlag04(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag05() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    public static void setFlag05(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag06() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    public static void setFlag06(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag07() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    public static void setFlag07(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag08() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    public static void setFlag08(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag09() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    public static void setFlag09(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag10() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    public static void setFlag10(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag11() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    public static void setFlag11(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag12() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    public static void setFlag12(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean isFlag13() {
        // Reads through getBoolean2, so it defaults to false, unlike flag01 to flag12 above, which
        // all default to true.
        return getBoolean2(StringDecoder.decode(new byte[]{}));
    }

    public static void setFlag13(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static long getLong01() {
        // Returns 0 when nothing is stored, through getLong2.
        return getLong2(StringDecoder.decode(new byte[]{}));
    }

    public static void setLong01(long value) {
        putLong2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean isInt01Set() {
        // True only when the stored int is exactly 1: a missing key reads 0 and gives false, and a
        // stored 2 or -1 also gives false.
        int v = getInt2(StringDecoder.decode(new byte[]{}));
        return v == 1;
    }

    public static void resetInt01() {
        // Writes 0 through setInt01 instead of removing the key, so the key stays present with
        // value 0.
        setInt01(0);
    }

    public static void setInt01(int value) {
        putInt2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag14() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), false);
    }

    public static void setFlag14(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static void setFlagFromString(String key) {
        // Stores false under the caller's key; getFlagFromString below reads the same key with
        // default true, so a key reads true until this is called for it and false after.
        putBoolean2(key, false);
    }

    public static boolean getFlagFromString(String key) {
        // Defaults to true, so any key never passed to setFlagFromString reads true.
        return getBooleanOr(key, true);
    }

    /**
     * Pairs with getFlagFalse: that getter defaults to false, so a key reads false until this
     * marks it true.
     */
    public static void setFlagTrue(String key) {
        putBoolean2(key, true);
    }

    public static boolean getFlagFalse(String key) {
        return getBooleanOr(key, false);
    }

    public static void setInt02(int value) {
        putInt2(StringDecoder.decode(new byte[]{}), value);
    }

    public static int getInt01() {
        // Defaults to -1 so a caller can tell an unset value from a stored 0; a stored -1 reads
        // the same as no value.
        return getIntOr(StringDecoder.decode(new byte[]{}), -1);
    }

    public static int getInt02() {
        return getIntOr(StringDecoder.decode(new byte[]{}), -1);
    }

    public static void setInt03(int value) {
        putInt2(StringDecoder.decode(new byte[]{}), value);
    }

    public static int getInt03() {
        return getIntOr(StringDecoder.decode(new byte[]{}), -1);
    }

    public static void setInt04(int value) {
        putInt2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag15() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), false);
    }

    public static void setFlag15(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static void setFlag16(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag16() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), false);
    }

    public static void setFlag17(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag17() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), false);
    }

    public static void setFlag18(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag18() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), false);
    }

    public static int getInt04() {
        // The defaults here (2000, and 600 in getInt05 below) apply only while the key is absent;
        // storing any value, even 0, replaces them.
        return getIntOr(StringDecoder.decode(new byte[]{}), 2000);
    }

    public static void setInt05(int value) {
        putInt2(StringDecoder.decode(new byte[]{}), value);
    }

    public static int getInt05() {
        return getIntOr(StringDecoder.decode(new byte[]{}), 600);
    }

    public static void setInt06(int value) {
        putInt2(StringDecoder.decode(new byte[]{}), value);
    }

    public static void setStringIfNotNull(@Nullable String value) {
        // A null argument leaves the stored value untouched instead of removing it; an empty
        // string is not filtered and is stored as is.
        if (value == null) {
            return;
        }
        putString2(StringDecoder.decode(new byte[]{}), value);
    }

    @Nullable
    public static String getString01() {
        return getString3(StringDecoder.decode(new byte[]{}));
    }

    public static void remove01() {
        remove4(StringDecoder.decode(new byte[]{}));
    }

    public static void setString02(@Nullable String value) {
        if (value != null) {
            putString2(StringDecoder.decode(new byte[]{}), value);
        }
    }

    @Nullable
    public static String getString02() {
        return getString3(StringDecoder.decode(new byte[]{}));
    }

    public static void setString03(@Nullable String value) {
        if (value == null) {
            return;
        }
        putString2(StringDecoder.decode(new byte[]{}), value);
    }

    @Nullable
    public static String getString03() {
        return getString3(StringDecoder.decode(new byte[]{}));
    }

    public static void removeAll01() {
        // The two removals are separate edits, each applied on its own, so another thread may
        // observe the first key gone before the second.
        remove4(StringDecoder.decode(new byte[]{}));
        remove4(StringDecoder.decode(new byte[]{}));
    }

    public static void setInt07(int value) {
        putInt2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean isFlag19() {
        // Reads the int with default 0 and reports true only for exactly 1, so a missing key gives
        // false.
        int v = getIntOr(StringDecoder.decode(new byte[]{}), 0);
        return v == 1;
    }

    public static boolean isFlagSet(String key) {
        // Defaults to false for any key never written; setFlagTrueByKey below stores true for the
        // same caller key.
        return getBoolean2(key);
    }

    public static void setFlagTrueByKey(String key) {
        putBoolean2(key, true);
    }

    @Nullable
    public static String getString04() {
        return getString3(StringDecoder.decode(new byte[]{}));
    }

    public static void setString04(String value) {
        putString2(StringDecoder.decode(new byte[]{}), value);
    }

    public static void remove02() {
        remove4(StringDecoder.decode(new byte[]{}));
    }

    public static boolean flag20() {
        return getBoolean2(StringDecoder.decode(new byte[]{}));
    }

    /**
     * An instance method, unlike its getter flag20, so it needs a CacheStore instance, for example
     * new CacheStore(), even though it writes the same shared preferences as the static members.
     */
    public void setFlag20(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static void setFlagTrueByKey2(String key) {
        putBoolean2(key, true);
    }

    public static int getInt06() {
        return getIntOr(StringDecoder.decode(new byte[]{}), -1);
    }

    public static void remove03() {
        remove4(StringDecoder.decode(new byte[]{}));
    }

    public static int getInt07() {
        // Defaults to 1, unlike the neighbouring int getters that default to -1.
        return getIntOr(StringDecoder.decode(new byte[]{}), 1);
    }

    public static void setInt08(int value) {
        putInt2(StringDecoder.decode(new byte[]{}), value);
    }

    public static void setNonEmptyStrings(String s1, String s2, String s3, String s4) {
        // TextUtils.isEmpty is true for null or a zero-length string, so each argument that is
        // null or "" is skipped and its key keeps its old value. The four checks are independent:
        // passing "a", null, "", "d" writes only the first and fourth keys, each in its own edit.
        if (!TextUtils.isEmpty(s1)) {
            putString2(StringDecoder.decode(new byte[]{}), s1);
        }
        if (!TextUtils.isEmpty(s2)) {
            putString2(StringDecoder.decode(new byte[]{}), s2);
        }
        if (!TextUtils.isEmpty(s3)) {
            putString2(StringDecoder.decode(new byte[]{}), s3);
        }
        if (!TextUtils.isEmpty(s4)) {
            putString2(StringDecoder.decode(new byte[]{}), s4);
        }
    }

    @Nullable
    public static String getStringByChoice(int choice) {
        String result;
        // Values 1, 2 and 3 each select their own key expression; every other value, including 0
        // and negatives, falls through to the innermost branch, so a choice of 7 reads the same
        // key as a choice of 0.
        if (choice != 1) {
            if (choice != 2) {
                if (choice != 3) {
                    result = getString3(StringDecoder.decode(new byte[]{}));
                } else {
                    result = getString3(StringDecoder.decode(new byte[]{}));
                }
            } else {
                result = getString3(StringDecoder.decode(new byte[]{}));
            }
        } else {
            result = getString3(StringDecoder.decode(new byte[]{}));
        }
        return result;
    }

    public static void stampCurrentTime() {
        // Stores the current time in milliseconds under the fixed prefix followed by
        // UserManager.getRowIdString(), so each row id keeps its own stamp; getStampTime must
        // build the key in the same order to read it back.
        putLong2(StringDecoder.decode(new byte[]{}) + UserManager.getRowIdString(), System.currentTimeMillis());
    }

    public static long getStampTime() {
        // Returns 0 when no stamp exists for the current row id, including after that id changes,
        // since the key then differs.
        return getLongOr(StringDecoder.decode(new byte[]{}) + UserManager.getRowIdString(), 0L);
    }

    public static void remove04() {
        remove4(StringDecoder.decode(new byte[]{}));
    }

    public static void setLong02(long value) {
        putLong2(StringDecoder.decode(new byte[]{}), value);
    }

    public static long getLong02() {
        return getLongOr(StringDecoder.decode(new byte[]{}), 0L);
    }

    @Nullable
    public static String getString05() {
        return getStringOr(StringDecoder.decode(new byte[]{}), "");
    }

    public static void setString05(String value) {
        putString2(StringDecoder.decode(new byte[]{}), value);
    }

    public static void setLong03(long value) {
        putLong2(StringDecoder.decode(new byte[]{}), value);
    }

    public static long getLong03() {
        return getLong2(StringDecoder.decode(new byte[]{}));
    }

    public static void setFlag21(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag21() {
        return getBoolean2(StringDecoder.decode(new byte[]{}));
    }

    public static void setLong04(long value) {
        putLong2(StringDecoder.decode(new byte[]{}), value);
    }

    public static long getLong04() {
        return getLong2(StringDecoder.decode(new byte[]{}));
    }

    public static void setInt09(int value) {
        putInt2(StringDecoder.decode(new byte[]{}), value);
    }

    public static int getInt08() {
        return getInt2(StringDecoder.decode(new byte[]{}));
    }

    public static void setIntAndFlag(int value) {
        putInt2(StringDecoder.decode(new byte[]{}), value);
        putBoolean2(StringDecoder.decode(new byte[]{}), true);
    }

    public static int getOrInitInt() {
        int v = getIntOr(StringDecoder.decode(new byte[]{}), -1);
        // Any value of 0 or more is taken as already initialized and returned without side
        // effects; a missing key reads -1, and a stored negative value is treated the same way.
        if (v >= 0) {
            return v;
        }
        int newVal;
        // The first value depends on CacheFiles.isStorageReady(): storage ready stores and returns
        // 0, otherwise 1. On a fresh install with storage ready the first call stores 0, and every
        // later call reads 0 and returns at once.
        if (CacheFiles.isStorageReady()) {
            putInt2(StringDecoder.decode(new byte[]{}), 0);
            newVal = 0;
        } else {
            putInt2(StringDecoder.decode(new byte[]{}), 1);
            newVal = 1;
        }
        // Written only on the initializing path, so this boolean is reset to false once when the
        // int is first set up and left alone by later calls.
        putBoolean2(StringDecoder.decode(new byte[]{}), false);
        return newVal;
    }

    public static boolean flag22() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    public static int getOrInitInt2() {
        int v = getIntOr(StringDecoder.decode(new byte[]{}), -1);
        // Same lazy pattern as getOrInitInt, but a ready storage yields 2 and a missing one yields
        // 0, stored through setInt10; a stored negative value counts as unset and is overwritten.
        if (v >= 0) {
            return v;
        }
        int newVal;
        if (CacheFiles.isStorageReady()) {
            setInt10(2);
            newVal = 2;
        } else {
            setInt10(0);
            newVal = 0;
        }
        return newVal;
    }

    public static void setInt10(int value) {
        putInt2(StringDecoder.decode(new byte[]{}), value);
    }

    public static void setFlag22(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag23() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    public static void setString06(String value) {
        putString2(StringDecoder.decode(new byte[]{}), value);
    }

    public static String getStringWithContext(Context ctx) {
        // The default argument is evaluated before the lookup, so
        // DeviceInfo3.getExternalCacheRoot(ctx) runs on every call even when a value is stored;
        // its result is returned only while the key is absent.
        return getStringOr(StringDecoder.decode(new byte[]{}), DeviceInfo3.getExternalCacheRoot(ctx));
    }

    public static void saveStringSet(@Nullable HashSet<String> set) {
        SharedPreferences.Editor editor = prefs().edit();
        // A null or empty set removes the key instead of storing an empty set, so getStringSet2
        // then returns its empty default.
        if (set == null || set.isEmpty()) {
            editor.remove(StringDecoder.decode(new byte[]{}));
        } else {
            // This removes one entry from the caller's own set object, so the caller sees the
            // change too; if that entry was the only one, the set becomes empty after the
            // emptiness check and an empty set is stored rather than the key removed.
            if (set.contains(StringDecoder.decode(new byte[]{}))) {
                set.remove(StringDecoder.decode(new byte[]{}));
            }
            editor.putStringSet(StringDecoder.decode(new byte[]{}), set);
        }
        // commit() writes synchronously on the calling thread and returns whether it succeeded;
        // that result is dropped here, unlike the apply() writes, which return at once.
        editor.commit();
    }

    @Nullable
    public static Set<String> getStringSet2() {
        // Collections.EMPTY_SET is immutable, and SharedPreferences forbids changing a set it
        // returns, so callers must copy the result before adding or removing entries.
        return prefs().getStringSet(StringDecoder.decode(new byte[]{}), Collections.EMPTY_SET);
    }

    public static void setStringNonNull(@Nullable String value) {
        if (value != null) {
            // Writes directly instead of through putString2, with the same apply() behavior; a
            // null argument is ignored rather than removing the key.
            prefs().edit().putString(StringDecoder.decode(new byte[]{}), value).apply();
        }
    }

    @Nullable
    public static String getString06() {
        return getStringOr(StringDecoder.decode(new byte[]{}), null);
    }

    public static void setString07(String value) {
        putString2(StringDecoder.decode(new byte[]{}), value);
    }

    @Nullable
    public static String getString07() {
        return getString3(StringDecoder.decode(new byte[]{}));
    }

    public static void setString08(String value) {
        putString2(StringDecoder.decode(new byte[]{}), value);
    }

    @Nullable
    public static String getString08() {
        return getString3(StringDecoder.decode(new byte[]{}));
    }

    public static void setFlag23(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag24() {
        return getBoolean2(StringDecoder.decode(new byte[]{}));
    }

    public static void setString09(String value) {
        putString2(StringDecoder.decode(new byte[]{}), value);
    }

    @Nullable
    public static String getString09() {
        return getString3(StringDecoder.decode(new byte[]{}));
    }

    public static void remove05() {
        remove4(StringDecoder.decode(new byte[]{}));
    }

    public static boolean flag25() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    public static void clearFlag25() {
        putBoolean2(StringDecoder.decode(new byte[]{}), false);
    }

    public static void setInt11(int value) {
        putInt2(StringDecoder.decode(new byte[]{}), value);
    }

    public static int getInt09() {
        return getIntOr(StringDecoder.decode(new byte[]{}), 0);
    }

    public static long getLong05() {
        return getLong2(StringDecoder.decode(new byte[]{}));
    }

    public static void setLong05(long value) {
        putLong2(StringDecoder.decode(new byte[]{}), value);
    }

    @Nullable
    public static String getString10() {
        return getString3(StringDecoder.decode(new byte[]{}));
    }

    public static void setString10(String value) {
        putString2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag26() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    public static void setFlag26(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static long getLong06() {
        return getLong2(StringDecoder.decode(new byte[]{}));
    }

    public static void setLong06(long value) {
        putLong2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag27() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    public static void setFlag27(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag28() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    public static void setFlag28(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag29() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), false);
    }

    public static void setFlag29(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static int getInt10() {
        return getIntOr(StringDecoder.decode(new byte[]{}), -1);
    }

    public static boolean flag30() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    public static void setFlag30(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static int getInt11() {
        return getIntOr(StringDecoder.decode(new byte[]{}), -1);
    }

    public static void setInt12(int value) {
        putInt2(StringDecoder.decode(new byte[]{}), value);
    }

    public static long getLong07() {
        return getLong2(StringDecoder.decode(new byte[]{}));
    }

    public static void setLong07(long value) {
        putLong2(StringDecoder.decode(new byte[]{}), value);
    }

    public static void remove06() {
        remove4(StringDecoder.decode(new byte[]{}));
    }

    @Nullable
    public static String getString11() {
        return getString3(StringDecoder.decode(new byte[]{}));
    }

    public static void setString11(String value) {
        putString2(StringDecoder.decode(new byte[]{}), value);
    }

    public static void remove07() {
        remove4(StringDecoder.decode(new byte[]{}));
    }

    public static void setString12(String value) {
        putString2(StringDecoder.decode(new byte[]{}), value);
    }

    @Nullable
    public static String getString12() {
        return getString3(StringDecoder.decode(new byte[]{}));
    }

    public static void setString13(String value) {
        putString2(StringDecoder.decode(new byte[]{}), value);
    }

    @Nullable
    public static String getString13() {
        return getString3(StringDecoder.decode(new byte[]{}));
    }

    public static boolean flag31() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), false);
    }

    public static void setFlag31(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag32() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    public static void setFlag32(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag33() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    public static void setFlag33(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag34() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    public static void setFlag34(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static void setString14(String value) {
        putString2(StringDecoder.decode(new byte[]{}), value);
    }

    @Nullable
    public static String getString14() {
        return getString3(StringDecoder.decode(new byte[]{}));
    }

    public static void setString15(String value) {
        putString2(StringDecoder.decode(new byte[]{}), value);
    }

    @Nullable
    public static String getString15() {
        return getString3(StringDecoder.decode(new byte[]{}));
    }

    public static void setString16(String value) {
        putString2(StringDecoder.decode(new byte[]{}), value);
    }

    public static void setString17(String value) {
        putString2(StringDecoder.decode(new byte[]{}), value);
    }

    @Nullable
    public static String getString16() {
        return getString3(StringDecoder.decode(new byte[]{}));
    }

    @Nullable
    public static String getString17() {
        return getString3(StringDecoder.decode(new byte[]{}));
    }

    public static void setFlag35True() {
        putBoolean2(StringDecoder.decode(new byte[]{}), true);
    }

    public static boolean flag35() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), false);
    }

    public static void setString18(String value) {
        putString2(StringDecoder.decode(new byte[]{}), value);
    }

    @Nullable
    public static String getString18() {
        return getString3(StringDecoder.decode(new byte[]{}));
    }

    public static void setString19(String value) {
        putString2(StringDecoder.decode(new byte[]{}), value);
    }

    @Nullable
    public static String getString19() {
        return getString3(StringDecoder.decode(new byte[]{}));
    }

    public static void setPrefixedString(String suffix, String value) {
        // The key is the fixed prefix followed by the caller's suffix, so suffix "7" gives prefix
        // + "7"; a null suffix is concatenated as the text "null" by Java.
        putString2(StringDecoder.decode(new byte[]{}) + suffix, value);
    }

    @Nullable
    public static String getPrefixedString(String suffix) {
        return getString3(StringDecoder.decode(new byte[]{}) + suffix);
    }

    public static int getInt12() {
        return getIntOr(StringDecoder.decode(new byte[]{}), -1);
    }

    public static void setInt13(int value) {
        putInt2(StringDecoder.decode(new byte[]{}), value);
    }

    public static void putStringSetApply(Set<String> set) {
        // Written with apply(), while putStringSetCommit below writes with commit() and blocks
        // until the value is on disk; callers choose by whether they must wait.
        prefs().edit().putStringSet(StringDecoder.decode(new byte[]{}), set).apply();
    }

    @Nullable
    public static Set<String> getStringSet02() {
        // Returns null when the key is absent, unlike getStringSet2, which returns an empty set,
        // so callers must check for null.
        return prefs().getStringSet(StringDecoder.decode(new byte[]{}), null);
    }

    public static void putStringSetCommit(Set<String> set) {
        prefs().edit().putStringSet(StringDecoder.decode(new byte[]{}), set).commit();
    }

    public static boolean flag36() {
        // Reads and writes the preferences directly rather than through the helpers; the setter
        // below uses commit(), so setting this flag blocks the calling thread until the write
        // finishes.
        return prefs().getBoolean(StringDecoder.decode(new byte[]{}), false);
    }

    public static void setFlag36(boolean value) {
        prefs().edit().putBoolean(StringDecoder.decode(new byte[]{}), value).commit();
    }

    public static void remove08() {
        prefs().edit().remove(StringDecoder.decode(new byte[]{})).apply();
    }

    public static int getIntByKey(String key) {
        // Generic accessor for any caller key, defaulting to 0 like getInt2, so a stored 0 and a
        // missing key are the same to callers.
        return getIntOr(key, 0);
    }

    public static void putIntByKey(String key, int value) {
        putInt2(key, value);
    }

    public static boolean flag37() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), false);
    }

    public static void setFlagFromInt(int value) {
        // Only exactly 1 stores true; 0, 2 or any negative stores false.
        if (value == 1) {
            putBoolean2(StringDecoder.decode(new byte[]{}), true);
        } else {
            putBoolean2(StringDecoder.decode(new byte[]{}), false);
        }
    }

    public static void setString20(String value) {
        putString2(StringDecoder.decode(new byte[]{}), value);
    }

    @Nullable
    public static String getString21() {
        return getString3(StringDecoder.decode(new byte[]{}));
    }

    public static void setFlag38(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag39() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), false);
    }

    public static void setStringOrRemove(@Nullable String value) {
        // Null and "" both remove the key, so the getter reading this key returns its default
        // instead of an empty string; any other text is stored through putString2.
        if (value == null || "".equals(value)) {
            prefs().edit().remove(StringDecoder.decode(new byte[]{})).apply();
        } else {
            putString2(StringDecoder.decode(new byte[]{}), value);
        }
    }

    @Nullable
    public static String getString22() {
        return getString3(StringDecoder.decode(new byte[]{}));
    }

    public static void setFlag40(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag41() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    @Nullable
    public static String getString23() {
        return getStringOr(StringDecoder.decode(new byte[]{}), null);
    }

    public static void setString21(String value) {
        putString2(StringDecoder.decode(new byte[]{}), value);
    }

    @Nullable
    public static String getString24() {
        return getStringOr(StringDecoder.decode(new byte[]{}), null);
    }

    public static void setString22(String value) {
        putString2(StringDecoder.decode(new byte[]{}), value);
    }

    public static void setLong08(long value) {
        putLong2(StringDecoder.decode(new byte[]{}), value);
    }

    public static long getLong08() {
        // Unlike the long getters above it, a missing key yields a fixed nonzero constant, so
        // callers cannot use 0 to detect an unset value.
        return getLongOr(StringDecoder.decode(new byte[]{}), 1392515067621L);
    }

    public static void setLong09(long value) {
        putLong2(StringDecoder.decode(new byte[]{}), value);
    }

    public static long getLong09() {
        return getLongOr(StringDecoder.decode(new byte[]{}), 0L);
    }

    public static boolean flag42() {
        return getBoolean2(StringDecoder.decode(new byte[]{}));
    }

    public static void setFlag42(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    // The following accessors use a separate preferences file and do nothing without a context.
    public static void setLongByKey(long key, long value) {
        // Uses a separate preferences file opened from AppContext in MODE_PRIVATE; with no context
        // the write is silently skipped. The key is the prefix followed by the decimal form of the
        // long, so key 42 becomes prefix + "42" and a negative key keeps its minus sign.
        Context ctx = AppContext.getContext();
        if (ctx != null) {
            ctx.getSharedPreferences(StringDecoder.decode(new byte[]{}), Context.MODE_PRIVATE)
                    .edit().putLong(StringDecoder.decode(new byte[]{}) + key, value).apply();
        }
    }

    public static long getLongByKey(long key) {
        long result;
        Context ctx = AppContext.getContext();
        if (ctx != null) {
            // Returns 0 both when there is no context and when the key is absent, so callers
            // cannot tell the two apart from a stored 0.
            result = ctx.getSharedPreferences(StringDecoder.decode(new byte[]{}), Context.MODE_PRIVATE)
                    .getLong(StringDecoder.decode(new byte[]{}) + key, 0L);
        } else {
            result = 0L;
        }
        return result;
    }

    public static void setLongPair(long key, long value) {
        // Same shape as setLongByKey; getLongPair must build its key the same way, prefix then the
        // long, to read the value back.
        Context ctx = AppContext.getContext();
        if (ctx != null) {
            ctx.getSharedPreferences(StringDecoder.decode(new byte[]{}), Context.MODE_PRIVATE)
                    .edit().putLong(StringDecoder.decode(new byte[]{}) + key, value).apply();
        }
    }

    public static long getLongPair(long key) {
        long result;
        Context ctx = AppContext.getContext();
        if (ctx != null) {
            result = ctx.getSharedPreferences(StringDecoder.decode(new byte[]{}), Context.MODE_PRIVATE)
                    .getLong(StringDecoder.decode(new byte[]{}) + key, 0L);
        } else {
            result = 0L;
        }
        return result;
    }

    public static void setLong10(long value) {
        Context ctx = AppContext.getContext();
        if (ctx != null) {
            ctx.getSharedPreferences(StringDecoder.decode(new byte[]{}), Context.MODE_PRIVATE)
                    .edit().putLong(StringDecoder.decode(new byte[]{}), value).apply();
        }
    }

    public static long getLong10() {
        long result;
        Context ctx = AppContext.getContext();
        if (ctx != null) {
            result = ctx.getSharedPreferences(StringDecoder.decode(new byte[]{}), Context.MODE_PRIVATE)
                    .getLong(StringDecoder.decode(new byte[]{}), 0L);
        } else {
            result = 0L;
        }
        return result;
    }

    public static void setString23(String value) {
        Context ctx = AppContext.getContext();
        // Skipped without a context, like the other writers to this file, so a value set before a
        // context exists is lost rather than queued.
        if (ctx != null) {
            ctx.getSharedPreferences(StringDecoder.decode(new byte[]{}), Context.MODE_PRIVATE)
                    .edit().putString(StringDecoder.decode(new byte[]{}), value).apply();
        }
    }

    @Nullable
    public static String getString25() {
        String result;
        Context ctx = AppContext.getContext();
        if (ctx != null) {
            // Returns "" when there is no context or nothing is stored, never null despite the
            // @Nullable mark.
            result = ctx.getSharedPreferences(StringDecoder.decode(new byte[]{}), Context.MODE_PRIVATE)
                    .getString(StringDecoder.decode(new byte[]{}), "");
        } else {
            result = "";
        }
        return result;
    }

    public static void setStringByIdAndTime(int id, long time, String value) {
        Context ctx = AppContext.getContext();
        if (ctx != null) {
            // The key is the prefix, then the time, an underscore and the id; time 1700 and id 5
            // give prefix + "1700_5". The order matters, since getStringByIdAndTime must
            // concatenate the same way to find the value.
            ctx.getSharedPreferences(StringDecoder.decode(new byte[]{}), Context.MODE_PRIVATE)
                    .edit()
                    .putString(StringDecoder.decode(new byte[]{}) + time + "_" + id, value)
                    .apply();
        }
    }

    @Nullable
    public static String getStringByIdAndTime(int id, long time) {
        String result;
        Context ctx = AppContext.getContext();
        if (ctx != null) {
            // Mirrors the writer's key layout; with no context it returns "" without touching the
            // file.
            result = ctx.getSharedPreferences(StringDecoder.decode(new byte[]{}), Context.MODE_PRIVATE)
                    .getString(StringDecoder.decode(new byte[]{}) + time + "_" + id, "");
        } else {
            result = "";
        }
        return result;
    }

    @Nullable
    public static String getString26() {
        return getString3(StringDecoder.decode(new byte[]{}));
    }

    public static void setString24(String value) {
        putString2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag43() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    public static void setFlag43(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag44() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    public static void clearFlag44() {
        putBoolean2(StringDecoder.decode(new byte[]{}), false);
    }

    public static boolean flag45() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    public static void setFlag45(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag46() {
        return getBoolean2(StringDecoder.decode(new byte[]{}));
    }

    public static void setFlag46True() {
        putBoolean2(StringDecoder.decode(new byte[]{}), true);
    }

    public static boolean flag47() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    public static void setFlag47(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag48() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    public static void setFlag48(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag49() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    public static void setFlag49(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag50() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), false);
    }

    public static void setFlag50(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag51() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), false);
    }

    public static void setFlag51(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static int getInt13() {
        return getInt2(StringDecoder.decode(new byte[]{}));
    }

    public static void setInt14(int value) {
        putInt2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag52() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    public static void setFlag52(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static int getInt14() {
        return getIntOr(StringDecoder.decode(new byte[]{}), 1);
    }

    public static void setInt15(int value) {
        putInt2(StringDecoder.decode(new byte[]{}), value);
    }

    public static void setString25(String value) {
        putString2(StringDecoder.decode(new byte[]{}), value);
    }

    @Nullable
    public static String getString27() {
        return getString3(StringDecoder.decode(new byte[]{}));
    }

    public static boolean flag53() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    public static void setFlag53(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean isStringEqual(String value) {
        // Calls equals on the argument, so a null value throws NullPointerException; since the
        // stored default is "", an empty argument matches when nothing is stored.
        String stored = getStringOr(StringDecoder.decode(new byte[]{}), "");
        return value.equals(stored);
    }

    public static void setString26(String value) {
        putString2(StringDecoder.decode(new byte[]{}), value);
    }

    public static long getLong11() {
        return getLongOr(StringDecoder.decode(new byte[]{}), 0L);
    }

    // Stores the current time in seconds, only if no time was stored yet.
    public static void stampIfUnset() {
        // Any stored value of 0 or below counts as unset and is overwritten. The value is in
        // seconds: 12,345,678 ms becomes 12,345, whereas stampNow below stores milliseconds.
        if (getLongOr(StringDecoder.decode(new byte[]{}), 0L) <= 0L) {
            putLong2(StringDecoder.decode(new byte[]{}), System.currentTimeMillis() / 1000L);
        }
    }

    public static long getLong12() {
        return getLongOr(StringDecoder.decode(new byte[]{}), 0L);
    }

    public static void stampNow() {
        // Stores milliseconds unconditionally, overwriting any previous value.
        putLong2(StringDecoder.decode(new byte[]{}), System.currentTimeMillis());
    }

    public static void setFlag54True() {
        putBoolean2(StringDecoder.decode(new byte[]{}), true);
    }

    public static boolean flag54() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), false);
    }

    public static void setFlag55(boolean value) {
        putBoolean2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag55() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), true);
    }

    public static boolean flag56() {
        return getBooleanOr(StringDecoder.decode(new byte[]{}), false);
    }

    public static void setFlag56True() {
        putBoolean2(StringDecoder.decode(new byte[]{}), true);
    }

    public static String getPrefixedString2() {
        // Reads the prefix plus the current row id; when the row id is empty the key equals the
        // bare prefix, which setPrefixedString2 clears to "" in that case.
        return getStringOr(StringDecoder.decode(new byte[]{}) + UserManager.getRowIdString(), "");
    }

    public static void setPrefixedString2(String value) {
        // With an empty row id the given value is discarded and "" is written under the bare
        // prefix; otherwise the value goes under the prefix plus row id, so different row ids keep
        // separate values.
        if (UserManager.getRowIdString().isEmpty()) {
            putString2(StringDecoder.decode(new byte[]{}), "");
        } else {
            String suffix = UserManager.getRowIdString();
            putString2(StringDecoder.decode(new byte[]{}) + suffix, value);
        }
    }

    public static void setStringWithSuffix(String value, long suffix) {
        // Stores the value joined to the suffix with an underscore, so "abc" and 42 become
        // "abc_42"; readers must split at the last underscore to recover both parts.
        putString2(StringDecoder.decode(new byte[]{}), value + "_" + suffix);
    }

    public static String getString28() {
        return getStringOr(StringDecoder.decode(new byte[]{}), "");
    }

    public static int getInt15() {
        return getIntOr(StringDecoder.decode(new byte[]{}), 10);
    }

    public static void setInt16(int value) {
        putInt2(StringDecoder.decode(new byte[]{}), value);
    }

    public static void setIntWithKey(int value, String key) {
        // The key wraps the caller's key between two fixed parts, prefix then key then suffix;
        // getIntWithKey builds it identically and defaults to 0.
        putInt2(StringDecoder.decode(new byte[]{}) + key + StringDecoder.decode(new byte[]{}), value);
    }

    public static int getIntWithKey(String key) {
        return getIntOr(StringDecoder.decode(new byte[]{}) + key + StringDecoder.decode(new byte[]{}), 0);
    }

    public static void setInt17(int value) {
        putInt2(StringDecoder.decode(new byte[]{}), value);
    }

    public static boolean flag57() {
        // True only when the stored int is exactly 1; a missing key reads 0.
        int v = getIntOr(StringDecoder.decode(new byte[]{}), 0);
        return v == 1;
    }

    // -- the home screen's notices, guides and clipboard --------------------

    public static boolean hasPendingMessage() {
        // From here on the keys are plain string literals; they are the names under which values
        // are already saved, so renaming one makes existing stored values unreachable.
        return getBooleanOr("home_pending_message", false);
    }

    public static void setPendingMessage(boolean pending) {
        putBoolean2("home_pending_message", pending);
    }

    public static long getNoticeTime() {
        // Returns 0 until a time has been stored.
        return getLong2("home_notice_time");
    }

    public static void setNoticeTime(long time) {
        putLong2("home_notice_time", time);
    }

    /**
     * Writes home_last_notice, a key separate from home_notice_time, so the two times are stored
     * independently.
     */
    public static void setLastNotice(long noticeTime) {
        putLong2("home_last_notice", noticeTime);
    }

    /** Below 0 until the home screen has put its first-run guide layer up. */
    public static int getOverlayGuideState() {
        return getIntOr("home_overlay_guide", -1);
    }

    public static void setOverlayGuideState(int state) {
        putInt2("home_overlay_guide", state);
    }

    public static boolean shouldOpenShelfTab() {
        // Defaults to false, so the shelf tab is not opened unless true has been stored under this
        // key.
        return getBooleanOr("home_open_shelf", false);
    }

    public static boolean shouldShowHotGuide() {
        // Defaults to true, so the guide shows until false is stored through setShowHotGuide;
        // setShowSignGuide below works the same way for its own key.
        return getBooleanOr("home_hot_guide", true);
    }

    public static void setShowHotGuide(boolean show) {
        putBoolean2("home_hot_guide", show);
    }

    public static boolean shouldShowSignGuide() {
        return getBooleanOr("home_sign_guide", true);
    }

    public static void setShowSignGuide(boolean show) {
        putBoolean2("home_sign_guide", show);
    }

    public static String getLastClipboardText() {
        // Returns "" when nothing is stored, so an empty clipboard text and a missing value look
        // the same.
        return getStringOr("home_clipboard", "");
    }

    public static void setLastClipboardText(String text) {
        putString2("home_clipboard", text);
    }

    /** The topic whose reply draft is kept, -1 when none is. */
    public static long getDraftTopicId() {
        // A stored -1 reads the same as no draft.
        return getLongOr("topic_draft_id", -1L);
    }

    public static void setDraftTopicId(Long topicId) {
        // The boxed Long is unboxed for putLong2, so passing null throws NullPointerException;
        // clearDraftTopicId is the way to drop the id.
        putLong2("topic_draft_id", topicId);
    }

    public static void clearDraftTopicId() {
        // Removes the key, so getDraftTopicId returns -1 afterwards.
        remove4("topic_draft_id");
    }

    public static String getDraftContent() {
        // The draft id and draft text live under separate keys, each written and cleared by its
        // own call, so one can be present without the other.
        return getStringOr("topic_draft_content", "");
    }

    public static void setDraftContent(String content) {
        putString2("topic_draft_content", content);
    }

    public static void clearDraftContent() {
        remove4("topic_draft_content");
    }

    /** Whether to suggest turning notifications on after a reply, which is done once. */
    public static boolean shouldShowPushTip() {
        return getBooleanOr("topic_push_tip", true);
    }

    public static void setShouldShowPushTip(boolean show) {
        putBoolean2("topic_push_tip", show);
    }

    /** Whether a game download on a mobile network asks first; it does until the user turns it off. */
    public static boolean shouldWarnMobileDownload() {
        return getBooleanOr("game_mobile_download_tip", true);
    }

    /** Whether the note after a played game is still to be shown; it is, once. */
    public static boolean isAvgDialogPending() {
        return getBooleanOr("avg_dialog_pending", true);
    }

    public static void setAvgDialogPending(boolean pending) {
        putBoolean2("avg_dialog_pending", pending);
    }

    /** How long (ms) a page stays in view to count as read; three seconds unless one was kept. */
    public static int getReadInterval() {
        // Reads the preferences directly instead of through getIntOr, with the same result: 3000
        // while the key is absent.
        return prefs().getInt("reader_read_interval", 3000);
    }

    // -- settings, feedback, search, sign-in and shelf ------------------------

    /** The serial (a time stamp) of the last change of the comic settings. */
    public static void saveSerial(long serial) {
        putLong2("settings_serial", serial);
    }

    /** Marks the cached comment pages as out of date: the time a comment was last posted. */
    public static void invalidate() {
        // Two calls within the same millisecond store the same value.
        putLong2("comments_changed", System.currentTimeMillis());
    }

    public static String getFeedbackAvatar() {
        return getStringOr("feedback_avatar", "");
    }

    public static String getFeedbackDefaultText() {
        // Defaults to null, unlike the neighbouring feedback getters that default to "", so
        // callers must handle null.
        return getStringOr("feedback_default_text", null);
    }

    public static String getFeedbackDraft() {
        return getStringOr("feedback_draft", "");
    }

    public static void setFeedbackDraft(String draft) {
        putString2("feedback_draft", draft);
    }

    /** The feedback screen's common questions as the server gave them (JSON), null before the first answer. */
    public static String getFeedbackQuestions() {
        return getStringOr("feedback_questions", null);
    }

    public static void setFeedbackQuestions(String json) {
        putString2("feedback_questions", json);
    }

    public static long getLastFeedbackTime() {
        // Returns 0 until a time has been stored.
        return getLongOr("feedback_last_time", 0L);
    }

    public static void setLastFeedbackTime(long time) {
        putLong2("feedback_last_time", time);
    }

    /** The search screen's page, empty when the server gave none. */
    public static String getSearchPageUrl() {
        return getStringOr("search_page_url", "");
    }

    /** The last sign-in state the server gave (JSON). */
    public static String getSignInfoJson() {
        return getStringOr("sign_info", "");
    }

    public static void setSignInfoJson(String json) {
        putString2("sign_info", json);
    }

    /** Whether the shelf shows its second layout. */
    public static boolean isSecondaryMode() {
        return getBooleanOr("shelf_secondary_mode", false);
    }

    /** The last tags searched for, as JSON. */
    public static String getTagSearchHistory() {
        return getStringOr("topic_tag_history", "");
    }

    public static void saveTagSearchHistory(String json) {
        putString2("topic_tag_history", json);
    }

    /** Whether the download task list still shows its tip (until the user closes it). */
    public static boolean isDownloadTipEnabled() {
        return getBooleanOr("download_task_tip", true);
    }

    public static void setDownloadTipEnabled(boolean enabled) {
        putBoolean2("download_task_tip", enabled);
    }

    /** Whether the topic editor still shows how to add a tag; it does once. */
    public static boolean shouldShowTagTips() {
        return getBooleanOr("topic_tag_tips", true);
    }

    public static void setShowTagTips(boolean show) {
        putBoolean2("topic_tag_tips", show);
    }

    /** Whether to suggest turning notifications on after a topic is published, which is done once. */
    public static boolean shouldShowPublishPushTip() {
        return getBooleanOr("topic_publish_push_tip", true);
    }

    public static void setShowPublishPushTip(boolean show) {
        putBoolean2("topic_publish_push_tip", show);
    }

    /** The account id kept by an older version of the app, until its data has moved to the account's own files. */
    public static String getLegacyId() {
        // Returns null when no id is stored, so callers must test for null before using it.
        return getStringOr("legacy_id", null);
    }

    public static void setLegacyId(String legacyId) {
        putString2("legacy_id", legacyId);
    }

    /** Flips at each start of a logged-in account: set on one start, cleared on the next. */
    public static boolean isLoginFlagSet() {
        return getBooleanOr("login_flag", false);
    }

    public static void setLoginFlag(boolean set) {
        putBoolean2("login_flag", set);
    }

    /** The text of the last feedback message that could not be sent, null once one went out. */
    public static void setLastFailedContent(String content) {
        putString2("feedback_failed_content", content);
    }
}
