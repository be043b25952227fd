/*
 * Takes over inflation for view classes that support skins and leaves every other tag to the
 * default inflater by returning null. onCreateView first filters the tag through isSkinnableView.
 * It then creates the view itself and lets SkinManager apply the skin from the XML attributes.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

public class SkinLayoutInflaterFactory implements LayoutInflater.Factory {
    private LayoutInflater inflater;
    private SkinManager skinManager;

    public SkinLayoutInflaterFactory(Context context) {
        this.skinManager = SkinManager.getInstance(context.getApplicationContext());
        this.inflater = LayoutInflater.from(context);
    }

    private boolean isSkinnableView(@Nullable String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        if (str.startsWith("com.wm.netease.skin.view")) {
            return true;
        }
        // Tags without a dot are rejected before any class loading is attempted.
        if (str.indexOf(46) == -1) {
            return false;
        }
        String str2;
        try {
            Class<?> cls = Class.forName(str);
            // Only interfaces the class itself declares are checked, not those of its
            // superclasses; a match on any of the three skin interfaces qualifies it.
            for (Class cls2 : cls.getInterfaces()) {
                str2 = cls2.getCanonicalName();
                if (TextUtils.equals(str2, Skinnable.class.getCanonicalName()) || TextUtils.equals(str2, SkinnableImage.class.getCanonicalName()) || TextUtils.equals(str2, TintableView.class.getCanonicalName())) {
                    return true;
                }
            }
        } catch (ClassNotFoundException e) {
            return false;
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    @Nullable2
    public View onCreateView(@Nullable String name, Context context, AttributeSet attrs) {
        if (!isSkinnableView(name)) {
            return null;
        }
        try {
            // A missing class or an InflateException gives null, so inflation falls back to the
            // default path.
            View mView = this.inflater.createView(name, null, attrs);
            if (mView == null) {
                return null;
            }
            if (this.skinManager == null) {
                return mView;
            }
            this.skinManager.apply(mView, attrs);
            return mView;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (InflateException e2) {
            return null;
        }
    }
}
