/*
 * Records which resources each inflated view uses and re-applies them whenever the skin or night
 * mode changes. parseTintAttributes reads resource ids from a view's XML attributes into a
 * SkinAttr, and the create*Tint methods build one from a single id; both store it in a weak,
 * view-keyed cache. setSkin, clearSkin and setNightMode change the SkinResources and then walk the
 * cache through applyTint. Lookups try the skin first and fall back to the app Resources when no
 * skin is set or the skin lacks the resource.
 */
package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 对原始view皮肤跟随
 * 1.可配置view的tint属性，如backgroud,textColor等
 * 2.皮肤包切换
 * 3.夜间模式支持
 *
 */
public class SkinViewInflater {

    /**
     * Each array holds one attribute, so getResourceId can read its value at index 0 of the
     * obtained TypedArray.
     */
    @NonNull
    private static int[] backgroundAttrs = {android.R.attr.background};

    @NonNull
    private static int[] textColorAttrs = {android.R.attr.textColor};

    @NonNull
    private static int[] textColorHintAttrs = {android.R.attr.textColorHint};

    @NonNull
    private static int[] textSizeAttrs = {android.R.attr.textSize};

    @NonNull
    private static int[] srcAttrs = {android.R.attr.src};

    @NonNull
    private static int[] buttonAttrs = {android.R.attr.button};

    @NonNull
    private static int[] drawableLeftAttrs = {android.R.attr.drawableLeft};

    @NonNull
    private static int[] drawableRightAttrs = {android.R.attr.drawableRight};

    @NonNull
    private static int[] listDividerAttrs = {android.R.attr.listDivider};

    @NonNull
    private static int[] progressDrawableAttrs = {android.R.attr.progressDrawable};

    /**
     * Keys are weak, so a cached entry does not keep its view alive; every access synchronizes on
     * the map itself.
     */
    private final WeakHashMap<View, SkinAttr> tintCache = new WeakHashMap<>();

    /**
     * Null means the default skin, and every lookup then goes straight to resources.
     */
    @Nullable
    private SkinResources skinResources;

    private Resources resources;

    private Context context;

    public SkinViewInflater(Context context,Resources resources, @Nullable SkinResources skinResources) {
        super();
        this.context = context;
        this.skinResources = skinResources;
        this.resources = resources;
    }

    /**
     * Loads first so that refreshTints re-applies every cached view with the new resources.
     */
    public void setSkin(DownloadRequest result) {
        loadSkin(result);
        refreshTints();
    }

    public void clearSkin() {
        skinResources = null;
        refreshTints();
    }

    public void setNightMode(boolean dayMode) {
        skinResources.setNightMode(dayMode);

        refreshTints();
    }

    @Nullable
    public SkinResourceProvider getSkinResources() {
        return skinResources;
    }

    /**
     * Takes the skin only when the request carries resources; a null request or null resources
     * resets to the default skin. Unlike setSkin, this does not refresh views.
     */
    public void loadSkin(@Nullable DownloadRequest result) {

        if (result != null && result.getResources() != null) {
            //new skin
            skinResources = (SkinResources) result.getResources();
        } else {
            //default skin
            skinResources = null;
        }
    }



    public void setSkinResources(SkinResources skinResources){
        this.skinResources = skinResources;
    }

    //刷新tint
    private void refreshTints() {
        // Holds the lock for the whole walk so that no put from the parse or create methods can
        // change the map mid-iteration.
        synchronized (tintCache) {
            for (Map.Entry<View, SkinAttr> entry : tintCache.entrySet()) {
                View view = entry.getKey();
                SkinAttr entity = entry.getValue();
                // Entries whose view has been garbage-collected drop out of the weak map, and a
                // null SkinAttr is skipped.
                if (entity != null) {
                    applyTint(view, entity);
                }
            }
        }
    }


    /***
     * 解析tint相关的xml attr
     */
    @Nullable
    public SkinAttr parseTintAttributes(@Nullable View view,
                                        @Nullable AttributeSet attrs) {

        // A null view or attribute set yields no entry, and nothing is cached.
        if (view == null || attrs == null) {
            return null;
        }

        final SkinAttr entity = new SkinAttr();
        //解析自定义属性
        applyAttributeSet(view, entity, attrs);

        // Custom Skinnable and TintableView parsing runs before the standard attributes are read.
        applyTintAttributes(view, entity, attrs);

        int bgResId = getResourceId(attrs, backgroundAttrs);
        // getResourceId returns -1 when the attribute is absent and 0 when the value is not a
        // resource reference, such as a literal color, so only ids above 0 are recorded.
        if (bgResId > 0) {
            entity.setBackgroundResId(bgResId);
        }

        // Subclasses are tested before TextView, because an EditText or CheckBox would otherwise
        // take the TextView branch. As a result, an EditText records only its hint color and not
        // its text color.
        if (view instanceof ImageView) {
            int srcId = getResourceId(attrs, srcAttrs);
            if (srcId > 0) {
                entity.setSrcResId(srcId);
            }
        } else if (view instanceof EditText) {
            int textColorHintId = getResourceId(attrs, textColorHintAttrs);
            if (textColorHintId > 0) {
                entity.setTextColorHintResId(textColorHintId);
            }
        } else if (view instanceof CheckBox) {
            int buttonDrawableId = getResourceId(attrs, buttonAttrs);
            if (buttonDrawableId > 0) {
                entity.setButtonResId(buttonDrawableId);
            }
        } else if (view instanceof TextView) {
            int textColorId = getResourceId(attrs, textColorAttrs);
            if (textColorId > 0) {
                entity.setTextColorResId(textColorId);
            }

            int textSizeId = getResourceId(attrs, textSizeAttrs);
            if (textSizeId > 0) {
                entity.setTextSizeResId(textSizeId);
            }

            int drawableLeftId = getResourceId(attrs, drawableLeftAttrs);
            if (drawableLeftId > 0) {
                entity.setDrawableLeftResId(drawableLeftId);
            }

            int drawableRightId = getResourceId(attrs, drawableRightAttrs);
            if (drawableRightId > 0) {
                entity.setDrawableRightResId(drawableRightId);
            }
        } else if (view instanceof ListView) {
            int listDividerId = getResourceId(attrs, listDividerAttrs);
            if (listDividerId > 0) {
                entity.setDividerResId(listDividerId);
            }
        } else if (view instanceof ProgressBar) {
            int progressDrawableId = getResourceId(attrs, progressDrawableAttrs);
            if (progressDrawableId > 0) {
                entity.setProgressResId(progressDrawableId);
            }
        }

        // Parsing the same view again replaces its earlier entry.
        synchronized (tintCache) {
            tintCache.put(view, entity);
        }

        return entity;
    }


    /***
     *  对tint属性进行应用，生成新的Drawable并fill
     *  @param view 属性作用view
     */
    public void applyTint(final View view, @NonNull SkinAttr entity) {

        // Custom hooks run first, so the standard resources set below win wherever both touch the
        // same property.
        applyStyledAttributes(view, entity);

        applyTintColors(view, entity);

        // The background is handled for every view type before the type-specific branch.
        int bgResId = entity.getBackgroundResId();
        if (bgResId > 0) {
            setBackgroundKeepPadding(view, getDrawable(bgResId));
        }

        if (view instanceof ImageView) {
            int srcId = entity.getSrcResId();
            if (srcId > 0) {
                ((ImageView) view).setImageDrawable(getDrawable(srcId));
            }
        } else if (view instanceof EditText) {
            int textColorHintId = entity.getTextColorHintResId();
            if (textColorHintId > 0) {
                ((EditText) view).setHintTextColor(getColor(textColorHintId));
            }
        } else if (view instanceof CheckBox) {
            int buttonDrawableId = entity.getButtonResId();
            if (buttonDrawableId > 0) {
                ((CheckBox) view).setButtonDrawable(getDrawable(buttonDrawableId));
            }
        } else if (view instanceof TextView) {
            final TextView tv = (TextView) view;
            int textColorId = entity.getTextColorResId();
            if (textColorId > 0) {
                // The plain color is set first; when a color state list resolves for the same id,
                // it replaces that color and keeps the per-state colors.
                tv.setTextColor(getColor(textColorId));
                //skin resource may have the color state list but process in terms of color state list
                ColorStateList csl = getColorStateList(textColorId);
                if (csl != null) {
                    tv.setTextColor(csl);
                }
            }


            int textSizeId = entity.getTextSizeResId();
            // getDimension already returns pixels, so the unit is PX to avoid scaling twice.
            if (textSizeId > 0) {
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimension(textSizeId));
            }


            // A missing left or right id stays null, which clears that compound drawable; top and
            // bottom are always cleared.
            Drawable leftDrawable = null;
            int drawableLeftId = entity.getDrawableLeftResId();
            if (drawableLeftId > 0) {
                leftDrawable = getDrawable(drawableLeftId);
            }


            Drawable rightDrawable = null;
            int drawableRightId = entity.getDrawableRightResId();
            if (drawableRightId > 0) {
                rightDrawable = getDrawable(drawableRightId);
            }

            ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);
        } else if (view instanceof ListView) {
            int listDividerId = entity.getDividerResId();
            if (listDividerId > 0) {
                ((ListView) view).setDivider(getDrawable(listDividerId));
            }
        } else if (view instanceof ProgressBar) {
            int progressDrawableId = entity.getProgressResId();
            if (progressDrawableId > 0) {
                ((ProgressBar) view).setProgressDrawable(getDrawable(progressDrawableId));
            }
        }
    }




    /**
     * 应用自定义属性
     */
    private void applyAttributeSet(View view, SkinAttr entity, AttributeSet attrs) {
        if (view instanceof Skinnable) {
            Skinnable skinViewSupport = (Skinnable) view;
            skinViewSupport.applyAttributes(entity, attrs);
        }
    }


    /***
     * 将xml attr对应属性设置于view
     */
    private void applyStyledAttributes(View view, SkinAttr entity) {
        if (view instanceof Skinnable) {
            Skinnable skinViewSupport = (Skinnable) view;
            skinViewSupport.setStyledAttributes(entity);
        }
    }

    /**
     * 应用tint属性
     */
    private void applyTintAttributes(View view, SkinAttr entity, AttributeSet attrs) {
        if (view instanceof TintableView) {
            ((TintableView) view).applyTint(view, entity, attrs);
            ((TintableView) view).applyTintFromAttrs(view, entity, attrs);
        }
    }

    private void applyTintColors(View view, SkinAttr entity) {
        if (view instanceof TintableView) {
            ((TintableView) view).setTintColor(entity);
            ((TintableView) view).setTintColorStateList(entity);
        }
    }


    /**
     * Reads the resource id behind one attribute. For example, an XML background that references a
     * drawable returns that drawable's id, while an unset attribute gives a null peek and -1. The
     * TypedArray is recycled before returning.
     */
    private int getResourceId(AttributeSet attrs, int[] attrsId) {
        TypedArray a = context.obtainStyledAttributes(attrs, attrsId);
        TypedValue tv = a.peekValue(0);
        int resId = tv != null ? tv.resourceId : -1;
        a.recycle();
        return resId;
    }

    /**
     * Setting a background drawable can replace the view's padding with the drawable's own, so the
     * four values are saved first and restored afterwards.
     */
    public static void setBackgroundKeepPadding(@Nullable View view, @Nullable Drawable drawable) {
        if (view == null || drawable == null) {
            return;
        }

        final int paddingLeft = view.getPaddingLeft();
        final int paddingTop = view.getPaddingTop();
        final int paddingRight = view.getPaddingRight();
        final int paddingBottom = view.getPaddingBottom();

        BackgroundCompat.setBackground(view, drawable);

        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Tries the skin first; a NotFoundException or a null result falls back to the app resources,
     * so a skin only needs the drawables it overrides.
     */
    public Drawable getDrawable(int resID) {
        Drawable result;
        SkinResources rs = skinResources;
        if (rs == null) {
            return resources.getDrawable(resID);
        }

        try {
            result = rs.getDrawable(resID);
        } catch (Resources.NotFoundException e) {
            result = resources.getDrawable(resID);
        }

        if (result == null) {
            return resources.getDrawable(resID);
        }

        return result;
    }

    /**
     * Uses the same fallback as getDrawable, except there is no null case because a color is a
     * primitive int.
     */
    public int getColor(int resID) {
        int result;
        SkinResources rs = skinResources;
        if (rs == null) {
            return resources.getColor(resID);
        }

        try {
            result = rs.getColor(resID);
        } catch (Resources.NotFoundException e) {
            result = resources.getColor(resID);
        }

        return result;
    }

    @Nullable
    public android.content.res.ColorStateList getColorStateList(int resID) {
        android.content.res.ColorStateList result;
        SkinResources rs = skinResources;
        if (rs == null) {
            return resources.getColorStateList(resID);
        }

        try {
            result = rs.getColorStateList(resID);
        } catch (Resources.NotFoundException e) {
            result = resources.getColorStateList(resID);
        }

        if (result == null) {
            return resources.getColorStateList(resID);
        }
        return result;
    }

    /**
     * A negative dimension from the skin counts as missing: for example, -1 from the skin is
     * replaced by resources.getDimension for the same id.
     */
    public float getDimension(int resID) {
        float result;
        SkinResources rs = skinResources;

        if (rs == null) {
            return resources.getDimension(resID);
        }

        try {
            result = rs.getDimension(resID);
        } catch (Resources.NotFoundException e) {
            result = resources.getDimension(resID);
        }

        if (result < 0) {
            return resources.getDimension(resID);
        }
        return result;
    }

    /**
     * 为图片设置tint
     */
    @Nullable
    public SkinAttr createImageTint(@Nullable View view, int resId) {
        // Rejects a null view or a negative id. Id 0 is still accepted and cached, though
        // applyTint skips any id not above 0.
        if (view == null || resId < 0) {
            return null;
        }
        final SkinAttr entity = new SkinAttr();
        entity.setSrcResId(resId);

        synchronized (tintCache) {
            tintCache.put(view, entity);
        }
        return entity;
    }

    /***
     * 为文本设置颜色tint
     */
    @Nullable
    public SkinAttr createTextTint(@Nullable View view, int resId) {
        if (view == null || resId < 0) {
            return null;
        }
        final SkinAttr entity = new SkinAttr();
        entity.setTextColorResId(resId);

        synchronized (tintCache) {
            tintCache.put(view, entity);
        }
        return entity;
    }

    /***
     * 设置整体背景tint
     */
    @Nullable
    public SkinAttr createBackgroundTint(@Nullable View view, int resId) {
        if (view == null || resId < 0) {
            return null;
        }

        final SkinAttr entity = new SkinAttr();
        entity.setBackgroundResId(resId);

        synchronized (tintCache) {
            tintCache.put(view, entity);
        }
        return entity;
    }


    /**
     * Maps a resource id through the current skin, if one is set.
     */
    public int resolveResourceId(int resId) {
        // Without a skin, the id passes through unchanged.
        SkinResources resource = skinResources;
        if (resource != null) {
            return resource.resolveSkinId(resId);
        }
        return resId;
    }
}
