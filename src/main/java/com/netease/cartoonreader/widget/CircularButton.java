/*
 * Button whose background corners are rounded to radius, which defaults to half the measured
 * height on the first measure. applyBackgroundRadius runs after each measure and whenever a
 * different background is set. A GradientDrawable gets its corner radius set in place, a
 * ColorDrawable is replaced by a rounded GradientDrawable of the same color, and a
 * StateListDrawable has each child handled by applyRadiusToStateList. Other background types are
 * left unchanged.
 */
package com.netease.cartoonreader.widget;

import app.core.BaseButton;
import app.core.ByteStringDecoder;
import app.core.Nullable;
import app.core.SkinnableImage;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.netease.cartoonreader.R;

import java.lang.reflect.Method;

public class CircularButton extends BaseButton implements SkinnableImage {
    /**
     * -1 marks the radius as unset; onMeasure fills it in once, so later size changes keep that
     * first value.
     */
    private float radius = -1;
    
    public CircularButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CircularButton(Context context) {
        this(context, null);
    }

    public CircularButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.bw);
    }

    /**
     * Negative values are ignored, so the unset marker cannot be restored; a new value takes
     * effect on the next measure or background change.
     */
    public void setRadius(float radius) {
        if (radius >= 0) {
            this.radius = radius;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 默认为高度的一半
        if (radius == -1) {
            // Shifting right by one halves the height; e.g. 45px gives 22.
            radius = getMeasuredHeight() >> 1;
        }
        applyBackgroundRadius();
    }

    private void applyBackgroundRadius() {
        float newRadius = radius;
        Drawable background = getBackground();
        if (background instanceof GradientDrawable) {
            applyRadius((GradientDrawable) background, newRadius);
        } else if (background instanceof StateListDrawable) {
            applyRadiusToStateList((StateListDrawable) background, newRadius);
        } else if (background instanceof ColorDrawable) {
            GradientDrawable gradientDrawable = createGradientFromColor((ColorDrawable) background);
            applyRadius(gradientDrawable, newRadius);
            setBackgroundDrawable(gradientDrawable);
        }
    }

    @Override
    public void setBackground(Drawable background) {
        // The comparison must happen before calling super, because afterward getBackground returns
        // the new drawable.
        boolean needUpdateRadius = getBackground() != background;
        super.setBackground(background);
        if (needUpdateRadius) {
            applyBackgroundRadius();
        }
    }

    /**
     * 对StateListDrawable应用圆角半径
     */
    private void applyRadiusToStateList(StateListDrawable stateListDrawable, float radius) {

        // Reflection reads the state count, each child drawable, and each child's state set by
        // index, using methods looked up by name on StateListDrawable.
        try {
            Method respondMethod = StateListDrawable.class.getMethod(ByteStringDecoder.decode(new byte[]{}));
            Method getStateSetMethods = StateListDrawable.class.getMethod(ByteStringDecoder.decode(new byte[]{}), int.class);
            int stateNum = (Integer) respondMethod.invoke(stateListDrawable);
            SparseArray<GradientDrawable> gradientDrawables = new SparseArray<>();
            Method addStateMethod = null;
            StateListDrawable newStateListDrawable = null;
            // Gradient children are rounded in place; they only need re-adding once a replacement
            // list exists, because that list then replaces the original background.
            for (int i = 0; i < stateNum; i++) {
                Drawable drawable = (Drawable) getStateSetMethods.invoke(stateListDrawable, i);
                if (drawable instanceof GradientDrawable) {
                    gradientDrawables.put(i, (GradientDrawable) drawable);
                    applyRadius((GradientDrawable) drawable, radius);
                    if (newStateListDrawable != null) {
                        newStateListDrawable.addState((int[]) addStateMethod.invoke(stateListDrawable, i), drawable);
                    }
                } else if (drawable instanceof ColorDrawable) {
                    // 因为要避免先加入颜色Drawable后加入Shape Drawable导致的触发顺序和编写顺序不符的问题，第一次触发颜色Drawable时把之前捕捉的其他Shape Drawable添加进StateListDrawable
                    if (newStateListDrawable == null) {
                        // SparseArray keys stay sorted, so the gradient children seen earlier are
                        // added back in their original index order before the current color child.
                        addStateMethod = StateListDrawable.class.getMethod(ByteStringDecoder.decode(new byte[]{}), int.class);
                        newStateListDrawable = new StateListDrawable();
                        int size = gradientDrawables.size();
                        for (int key = 0; key < size; key++) {
                            int keyValue = gradientDrawables.keyAt(key);
                            newStateListDrawable.addState((int[]) addStateMethod.invoke(stateListDrawable, keyValue), gradientDrawables.get(keyValue));
                        }
                        gradientDrawables.clear();
                    }
                    // 处理当前颜色Drawable
                    GradientDrawable gradientDrawable = createGradientFromColor((ColorDrawable) drawable);
                    applyRadius(gradientDrawable, radius);
                    // Each converted color child keeps the state set of its original index.
                    newStateListDrawable.addState((int[]) addStateMethod.invoke(stateListDrawable, i), gradientDrawable);
                }
            }
            // If there is no color child, the original background stays, with its gradient
            // children already rounded in place.
            if (newStateListDrawable != null) {
                setBackgroundDrawable(newStateListDrawable);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // 反射失败时，遍历子Drawable另存一份StateListDrawable
            DrawableContainer.DrawableContainerState containerState = (DrawableContainer.DrawableContainerState) stateListDrawable.getConstantState();
            Drawable[] drawableArray = containerState.getChildren();
            int size = containerState.getChildCount();
            StateListDrawable newStateListDrawable = null;
            for (int i = 0; i < size; i++) {
                if (drawableArray[i] instanceof GradientDrawable) {
                    applyRadius((GradientDrawable) drawableArray[i], radius);
                } else if (drawableArray[i] instanceof ColorDrawable) {
                    if (newStateListDrawable == null) {
                        newStateListDrawable = new StateListDrawable();
                    }
                    GradientDrawable gradientDrawable = createGradientFromColor((ColorDrawable) drawableArray[i]);
                    applyRadius(gradientDrawable, radius);

                    // Uses the child drawable's own current state rather than the list's state set
                    // for that index.
                    newStateListDrawable.addState(drawableArray[i].getState(), gradientDrawable);
                }
            }

            if (newStateListDrawable != null) {
                setBackgroundDrawable(newStateListDrawable);
            }
        }
    }

    /**
     * 以drawable创建一个填充色为color的shape
     */
    @Nullable
    private GradientDrawable createGradientFromColor(@Nullable ColorDrawable drawable) {
        // Returns null for null input; otherwise the result copies the color and intrinsic bounds
        // and stays a plain rectangle until a radius is applied.
        GradientDrawable gradientDrawable = null;
        if (drawable != null) {
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(drawable.getColor());
            gradientDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        }

        return gradientDrawable;
    }

    /**
     * Accepts null so createGradientFromColor results can be passed in directly.
     */
    private void applyRadius(@Nullable GradientDrawable drawable, float radius) {
        if (drawable != null) {
            drawable.setCornerRadius(radius);
        }
    }
}
