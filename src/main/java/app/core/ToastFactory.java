/*
 * Creates Toast objects and, only on API level 25, uses reflection to wrap the toast's internal
 * show path so that exceptions thrown there are logged instead of propagated. Every makeToast
 * overload ends in applyHook. hookToast first tries to replace the mShow Runnable with a
 * SafeRunnable; failing that, it sets the mHandler's mCallback to a SafeHandlerCallback. All field
 * access goes through findField, which searches up the class hierarchy and remembers found fields
 * in a shared static list.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 防止Toast与Activity生命周期不一致，引发crash
 */
public final class ToastFactory {

    private static final String TAG = "ToastCompat";

    /**
     * Holds only fields that were found. A lookup that finds nothing is not recorded, so it walks
     * the hierarchy again next time.
     */
    private static List<Field> fieldCache = new ArrayList<>(4);

    @Nullable
    public static Toast makeToast(@Nullable Context context) {
        return applyHook(new Toast(context));
    }

    @Nullable
    public static Toast makeToast(@Nullable Context context, @Nullable CharSequence text, int duration) {
        return applyHook(Toast.makeText(context, text, duration));
    }

    @Nullable
    public static Toast makeToast(@Nullable Context context, int resId, int duration) {
        // The text is looked up from context resources and the text overload is reused, so the
        // hook is applied there.
        final CharSequence text = context.getResources().getText(resId);
        return makeToast(context, text, duration);
    }

    private static Toast applyHook(Toast toast) {
        // At any other API level the toast is returned unchanged.
        if (Build.VERSION.SDK_INT == 25) {
            hookToast(toast);
        }
        return toast;
    }

    private static void hookToast(Toast toast) {
        try {
            // If this first read gives null, neither hook is tried and only the warning is logged.
            final Object tn = getFieldValue(toast, "");
            boolean hookOk = false;
            if (tn != null) {
                // 改变tn.mShow的系统实现属性
                final Object mShow = getFieldValue(tn, "mShow");
                // instanceof also rejects null, so a missing or differently typed mShow falls
                // through to the handler hook.
                if (mShow instanceof Runnable) {
                    final Object proxy = new SafeRunnable((Runnable) mShow);
                    hookOk = setFieldValue(tn, "mShow", proxy);
                }

                // 改变tn->mHandler->mCallback处理Callback的具体实现类
                if (!hookOk) {
                    Object mHandler = getFieldValue(tn, "mHandler");
                    if (mHandler instanceof Handler) {
                        final Object proxy = new SafeHandlerCallback((Handler) mHandler);
                        // Handler.dispatchMessage asks mCallback first and skips the handler's own
                        // handleMessage when the callback returns true. Every message therefore
                        // goes through SafeHandlerCallback's try block.
                        hookOk = setFieldValue(mHandler, "mCallback", proxy);
                    }
                }
            }
            if (!hookOk) {
                Log.w(TAG, "Hook toast failed.");
            }
        } catch (Throwable e) {
            // Any reflection failure only logs a warning; the toast is still returned, without the
            // hook.
            Log.w(TAG, "Hook toast failed.", e);
        }
    }

    private static boolean setFieldValue(Object obj, String fieldName, Object proxy) {
        Field field = findField(obj.getClass(), fieldName);
        if (field != null) {
            try {
                // A final field cannot be set, so the FINAL bit is cleared by writing the Field
                // object's accessFlags through reflection. If that fails, the exception is printed
                // and false is returned.
                if (Modifier.isFinal(field.getModifiers())) {
                    Field modifiers = Field.class.getDeclaredField("accessFlags");
                    modifiers.setAccessible(true);
                    modifiers.setInt(field, field.getModifiers() & ~Modifier.FINAL);
                }
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                field.set(obj, proxy);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns null when the field can't be found or read, so callers check the result before using
     * it.
     */
    @NonNull
    private static Object getFieldValue(Object obj, String fieldName) {
        Field field = findField(obj.getClass(), fieldName);
        return readField(obj, field);
    }

    private static Object readField(Object obj, Field field) {
        if (field != null) {
            try {
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field.get(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static Field findField(Class<?> cls, String fieldName) {
        // 缓存查找, 仅限于找到过...
        for (Field field : fieldCache) {
            // isAssignableFrom lets a field cached from a superclass match a lookup on any
            // subclass. For example, a field found while searching a subclass matches a later
            // lookup on another subclass of the class that declares it.
            if (field.getName().equals(fieldName) && field.getDeclaringClass().isAssignableFrom(cls)) {
                return field;
            }
        }
        // Walks from the given class up to, but not including, Object, and takes the first class
        // that declares the name.
        while (cls != null && cls != Object.class) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                fieldCache.add(field);
                return field;
            } catch (NoSuchFieldException e) {
                cls = cls.getSuperclass();
            }
        }
        return null;
    }

    static class SafeRunnable implements Runnable {
        private final Runnable runnable;

        SafeRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            // Any Throwable from the wrapped show step is logged and swallowed instead of being
            // thrown.
            try {
                runnable.run();
            } catch (Throwable e) {
                Log.w(TAG, "toast failed", e);
            }
        }
    }

    static class SafeHandlerCallback implements Handler.Callback {
        private final Handler handler;

        SafeHandlerCallback(Handler handler) {
            this.handler = handler;
        }

        @Override
        public boolean handleMessage(Message msg) {
            try {
                // Calls the original handler's handleMessage directly, so its normal processing
                // still happens inside the try block.
                handler.handleMessage(msg);
            } catch (Throwable e) {
                Log.w(TAG, "toast failed, top activity is " + ActivityTracker.getTopActivityName(), e);
            }
            // Always returns true, so dispatchMessage never calls the handler's handleMessage a
            // second time.
            return true;
        }
    }
}
