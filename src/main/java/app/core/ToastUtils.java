/*
 * Static helpers that create a toast from a string or string resource, restyle its view with the
 * skin's background and text color, and show it. The text and resource paths all go through
 * createToast, styleToast and orEmpty, so a null string shows as an empty message. Apart from the
 * factory call in showLayoutToast, failures are swallowed and the helper returns whatever toast it
 * built. That is null if creation threw, or an unshown toast if styling or show threw. The plain
 * helpers catch only RuntimeException, while the safe ones catch any Exception.
 */
package app.core;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.netease.cartoonreader.R;

public class ToastUtils {

    @Nullable2
    /** The same as showTextToast. */
    public static Toast show(@NotNull Context context, @NotNull String text) {
        return showTextToast(context, text);
    }

    public static Toast showTextToast(@NotNull Context context, @NotNull String text) {
        return showTextToastWithDuration(context, text, Toast.LENGTH_SHORT);
    }

    @Nullable2
    public static Toast showResourceToast(@NotNull Context context, @StringRes int fmtId) {
        return showResourceToastWithDuration(context, fmtId, Toast.LENGTH_SHORT);
    }

    @Nullable2
    public static Toast showResourceToastWithDuration(@NotNull Context context, @StringRes int fmtId, int duration) {
        Toast toast = null;
        try {
            // An unknown resource id throws a RuntimeException here, which the catch below
            // absorbs, so the method returns null without showing anything.
            String text = context.getResources().getString(fmtId);
            toast = createToast(context, orEmpty(text), duration);
            styleToast(context, toast);
            toast.show();
        } catch (RuntimeException e) {
        }
        return toast;
    }

    @NotNull
    public static Toast showLayoutToast(@NotNull Context context) {
        // Created outside the try, so a failure in the factory reaches the caller.
        Toast toast = ToastFactory.makeToast(context);
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with no parent and cast to LinearLayout. A layout with another root type
            // throws ClassCastException, which is caught and leaves the toast unshown.
            LinearLayout root = (LinearLayout) inflater.inflate(R.layout.mq, null);
            toast.setView(root);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } catch (RuntimeException e) {
        }
        return toast;
    }

    @Nullable2
    public static Toast showTextToastWithDuration(@NotNull Context context, @NotNull String text, int duration) {
        Toast toast = null;
        try {
            toast = createToast(context, orEmpty(text), duration);
            styleToast(context, toast);
            toast.show();
        } catch (RuntimeException e) {
        }
        return toast;
    }

    @Nullable2
    public static Toast safeShowResourceToastDefault(@NotNull Context context, int resId) {
        return  safeShowResourceToast(context, resId, Toast.LENGTH_SHORT);
    }

    @Nullable2
    public static Toast safeShowResourceToast(@NotNull Context context, @StringRes int resId, int duration) {
        Toast toast = null;
        try {
            final String text = context.getResources().getString(resId);
            toast = createToast(context, orEmpty(text), duration);
            styleToast(context, toast);
            toast.show();
        } catch (Exception e) {
        }
        return toast;
    }

    @Nullable2
    public static Toast safeShowTextToastDefault(@NotNull Context context, String text) {
        return safeShowTextToast(context, text, Toast.LENGTH_SHORT);
    }

    @Nullable2
    public static Toast safeShowTextToast(@NotNull Context context, String text, int duration) {
        Toast toast = null;
        try {
            toast = createToast(context, orEmpty(text), duration);
            styleToast(context, toast);
            // Unlike the other text helpers, this one centers the toast on screen.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
        }
        return toast;
    }

    private static  Toast createToast(Context context, CharSequence charSequence, int duration) {
        return ToastFactory.makeToast(context, charSequence, duration);
    }

    private static void styleToast(@NotNull Context context, Toast toast) {
        // A toast without a view is shown unstyled.
        View view = toast.getView();
        if (view == null) {
            return;
        }
        ViewTintHelper.tint(view, null);
        // The view is either a TextView itself or holds the standard android.R.id.message
        // TextView; if neither is found, only the first tint call applies.
        TextView textview = view instanceof  TextView ? (TextView) view : (TextView)view.findViewById(android.R.id.message);
        if (textview != null) {
            // The message gets the skin's toast drawable through ViewTintHelper, a fixed text
            // color and centered text.
            ViewTintHelper.tint(textview, SkinManager.getInstance(context).getDrawable(R.drawable.skin_public_toast));
            textview.setTextColor(context.getResources().getColor(R.color.txtcolor8));
            textview.setGravity(Gravity.CENTER);
        }
    }

    @NotNull
    private static CharSequence orEmpty(@Nullable2 String message) {
        return message == null ? "" : message;
    }
}
