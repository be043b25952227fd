/*
 * Detects device brands and vendor ROMs from Build fields and system properties, and clears
 * references that system objects keep to a given Activity. fixInputMethodLeak reads private view
 * fields of InputMethodManager by reflection, one extra on EMUI, and nulls any that point at the
 * activity's decor view or at a view whose context resolves to the activity. fixHuaweiNsdLeak
 * finds a vendor singleton, reaches its mEventAnalyzed object and swaps that object's mContext for
 * the application context when it refers to the activity. MIUI and EMUI results are computed once
 * and cached. Reflection failures end the work quietly.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class LeakFixer {

    /**
     * Keyed by field name alone; a Field found once is reused on every later call.
     */
    private static Map<String, Field> fieldCache;

    static {
        fieldCache = new HashMap<>(4);
    }
    public static boolean isMeizu(){
        String brand = Build.BRAND;

        // Exact, case-sensitive match; a null or empty brand gives false.
        return !TextUtils.isEmpty(brand) ? brand.equals("Meizu") : false;
    }
    public static boolean isM351(){
        String brand = Build.MODEL;

        return !TextUtils.isEmpty(brand) ? brand.equals("M351") : false;
    }    public static boolean isXiaomi(){
        String brand = Build.MODEL;
        // A model starting with "Mi" is enough; otherwise the manufacturer must equal Xiaomi,
        // ignoring case.
        boolean matches = !TextUtils.isEmpty(brand) ? brand.startsWith("Mi") : false;
        if(!matches){
            matches = Build.MANUFACTURER != null && "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
        }
        return matches;
    }
    public static boolean isChinaRom(){
        return isXiaomi() || isMiui();
    }

    private static boolean miuiChecked;
    private static boolean miuiResult;
    /**
     * Synchronized so the check and the cached flag are set together; a missing property reads as
     * empty and means not MIUI.
     */
    public static synchronized boolean isMiui() {
        if (!miuiChecked) {
            miuiResult = !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
            miuiChecked = true;
        }
        return miuiResult;
    }
    private static boolean emuiChecked;
    private static boolean emuiResult;
    public static synchronized boolean isEmui() {
        if (!emuiChecked) {
            emuiResult = !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"));
            emuiChecked = true;
        }
        return emuiResult;
    }
    public static boolean isHuawei() {
        boolean matches = isEmui() || "huawei".equalsIgnoreCase(Build.MANUFACTURER);
        return matches;
    }



    /**
     * A property that is absent comes back as the empty string.
     */
    public static String getSystemProperty(String propName){
        return SystemPropertiesReader.getPropertyOrDefault(propName, "");
    }

    public static void fixInputMethodLeak(@NonNull Activity activity) {
        final String TAG = "InputMethodManager";

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without the service there is nothing to clear.
        if (imm == null) {
            return;
        }
        String[] fieldNames;
        // EMUI builds get a fourth field checked.
        if (isEmui()) {
            fieldNames = new String[]{"mCurRootView", "mServedView", "mNextServedView", "mLastSrvView"};
        } else {
            fieldNames = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        }


        for (String fieldName : fieldNames) {
            try {
                Field field = fieldCache.get(fieldName);
                // A field that does not exist is skipped and not cached, so it is looked up again
                // on the next call.
                if (field == null) {
                    try {
                        field = imm.getClass().getDeclaredField(fieldName);
                    } catch (NoSuchFieldException e) {
                        continue;
                    }
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }
                    fieldCache.put(fieldName, field);
                }


                Object obj = field.get(imm);
                if (obj != null && obj instanceof View) {
                    View v = (View) obj;
                    // Only views belonging to this activity are cleared, so references held for
                    // other windows stay intact.
                    if (v == FileUtils.getDecorView(activity)) {
                        field.set(imm, null);
                        Logger2.debug(TAG, "removed view %s leaked by imm.%s", v, fieldName);
                    } else {
                        Context context = v.getContext();
                        if (FileUtils.getActivity(context) == activity) {
                            field.set(imm, null);
                            Logger2.debug(TAG, "removed view %s leaked by imm.%s", v, fieldName);
                        }
                    }
                }
            } catch (Throwable throwable) {

            }
        }
    }


    /**
     * Resolved on the first successful call and reused afterwards; any failure while resolving
     * returns early and retries next time.
     */
    private static Field hwEventField = null;

    private static Object hwNsdInstance = null;

    private static Field contextField = null;

    @SuppressLint("PrivateApi")
    public static void fixHuaweiNsdLeak(Activity activity){
        Class<?> hwnsdClazz = null;
        try {
            hwnsdClazz = Class.forName("android.view.HwNsdImpl");
        } catch (ClassNotFoundException e) {
            return;
        }
        // A null instance means the singleton and its field have not been resolved yet.
        if (hwNsdInstance == null) {
            try {
                Field field = hwnsdClazz.getDeclaredField("sInstance");
                field.setAccessible(true);
                Field field1 = hwnsdClazz.getDeclaredField("mEventAnalyzed");
                field1.setAccessible(true);
                hwEventField = field1;
                hwNsdInstance = field.get(null);
            } catch (Exception e) {
                return;
            }
        }
        try {
            Object mEventAnalyzed = hwEventField.get(hwNsdInstance);
            if (mEventAnalyzed == null) {
                return;
            }
            // The mContext field is looked up on the runtime class of mEventAnalyzed, once.
            if (contextField == null) {
                Field field2 = null;
                field2 = mEventAnalyzed.getClass().getDeclaredField("mContext");
                field2.setAccessible(true);
                contextField = field2;
            }
            Field field3 = (Field) contextField;

            Context object = (Context) field3.get(mEventAnalyzed);
            // An Application context is left alone; only a context tied to this activity is
            // replaced.
            if (object != null && !(object instanceof Application)) {
                View decorView = FileUtils.getDecorView(activity);
                // Two matches count as a leak: the decor view's context itself, or a context that
                // resolves to this activity.
                boolean leaked = decorView != null && decorView.getContext() == object;
                if (leaked) {
                    android.util.Log.d("hw", "leaked DecorContext:" + object);
                } else if (activity == FileUtils.getActivity(object)) {
                    leaked = true;
                    android.util.Log.d("hw", "leaked Activity:" + activity);
                }
                if (leaked) {
                    // The field gets the application context, so it stays non-null while no longer
                    // pointing at the activity.
                    field3.set(mEventAnalyzed, activity.getApplicationContext());
                }
            }


        } catch (Exception e) {
            android.util.Log.w("hw", e);
        }
    }
}
