package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Turns a resource that a skinned view sets in code (its image, background or text colour) into a
 * {@link SkinAttr}, and applies it from the current skin, keeping the view for the next skin load.
 */
public class SkinAttrLoader {

    private final SkinManager manager;

    SkinAttrLoader(SkinManager manager) {
        this.manager = manager;
    }

    /** The image of an image view; null when the id is no resource. */
    public SkinAttr parseSkinAttr(View view, int resId) {
        if (resId <= 0) {
            return null;
        }
        SkinAttr attr = new SkinAttr();
        attr.setSrcResId(resId);
        return attr;
    }

    public SkinAttr parseBgAttr(View view, int resId) {
        if (resId <= 0) {
            return null;
        }
        SkinAttr attr = new SkinAttr();
        attr.setBackgroundResId(resId);
        return attr;
    }

    public SkinAttr parseTextColorAttr(View view, int resId) {
        if (resId <= 0) {
            return null;
        }
        SkinAttr attr = new SkinAttr();
        attr.setTextColorResId(resId);
        return attr;
    }

    public void applySkin(View view, SkinAttr attr) {
        if (attr.getBackgroundResId() > 0) {
            view.setBackground(manager.getDrawable(attr.getBackgroundResId()));
        }
        if (attr.getSrcResId() > 0 && view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(manager.getDrawable(attr.getSrcResId()));
        }
        if (attr.getTextColorResId() > 0 && view instanceof TextView) {
            ((TextView) view).setTextColor(manager.getColorStateList(attr.getTextColorResId()));
        }
        manager.apply(view, null);
    }
}
