/*
 * Shows an integer as a horizontal row of one-character TextViews and, when the value grows, rolls
 * the changed digits upward one at a time from the rightmost. setNumberAnimated first adds or
 * removes views at index 0 so there is one view per character of the new value. It then compares
 * the new value with the stored number: a larger value starts animateDigitUp at the last digit,
 * while a smaller one rewrites every digit at once. Animated digits chain through each animation's
 * end callback, which reads the target string in numberText. Text size, colour and animation
 * duration come from styled attributes.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cartoonreader.ResourceIds;

/**
 * 数字滚轮控件
 */
public class NumberScrollView extends LinearLayout {
    /**
     * Last value set; starts at -1, so a first setNumberAnimated with any value of 0 or more takes
     * the upward path.
     */
    private long number = -1;
    /**
     * Target string read by the digit animations, including their end callbacks, which may run
     * after it has been replaced.
     */
    private String numberText;

    private DisplayMetrics displayMetrics;
    private int textSize;
    @Nullable
    private ColorStateList textColor;
    private int animDuration;

    public NumberScrollView(@NonNull Context context) {
        this(context, null);
    }

    public NumberScrollView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberScrollView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.NumberScrollView);
        // Defaults apply when an attribute is missing: 15 px text and a 500 ms animation.
        textSize = ta.getDimensionPixelSize(2, 15);
        textColor = ta.getColorStateList(1);
        animDuration = ta.getInteger(0, 500);
        ta.recycle();

        displayMetrics = context.getResources().getDisplayMetrics();
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly 1.25 times the text size whatever the parent allows;
        // textSize 40 gives 50 px.
        double h = 1.25 * textSize;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) h, MeasureSpec.EXACTLY));
    }

    /**
     * Adds one view per character of text after any existing children and records the value,
     * without comparing or animating.
     */
    public void setNumberText(int text) {
        try {
            String totalText = String.valueOf(text);
            number = text;

            int l = totalText.length();
            for (int i = 0; i < l; i++) {
                addDigitView(-1).setText(String.valueOf(totalText.charAt(i)));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public long getNumber() {
        return number;
    }

    @NonNull
    private TextView addDigitView(int index) {
        TextView newLastChild = new TextView(getContext());
        if (textColor != null) {
            newLastChild.setTextColor(textColor);
        }
        newLastChild.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        newLastChild.setGravity(Gravity.CENTER_HORIZONTAL);
        // Divides the text size by scaledDensity and multiplies it by density, rounding; textSize
        // 30 with density and scaledDensity both 3 gives h 30, so the cell is 18 by 75 px.
        int h = (int) (textSize / displayMetrics.scaledDensity * displayMetrics.density + 0.5f);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams((int) (h * 0.625f), (int) (h * 2.5f));
        // A negative top margin of one dip lifts each digit slightly.
        ll.topMargin = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.f, getResources().getDisplayMetrics());
        addView(newLastChild, index, ll);
        return newLastChild;
    }

    public void setNumber(int number) {
        setNumberAnimated(number, true);
    }

    public void setNumberAnimated(long number, boolean animate) {
        try {
            numberText = String.valueOf(number);

            int l = numberText.length();
            int c = getChildCount();
            // New digits are prepended so existing views stay aligned with the units end; 99 to
            // 100 adds one view on the left.
            while (c < l) {
                addDigitView(0);
                c++;
            }

            c = getChildCount();
            while (c > l) {
                removeViewAt(0);
                c--;
            }

            // An equal value only resizes the row and changes no text.
            if (number > this.number) {
                animateDigitUp(l - 1, animate);
            } else if (number < this.number) {
                setDigitsDown(l - 1, animate);
            }
            this.number = number;

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public void addToNumber(long num, boolean animated) {
        setNumberAnimated((getNumber() + num), animated);
    }

    /**
     * Reads the view's current first character and compares it with the target. If they differ and
     * animate is true, it shows both as two lines and leaves moving on to the next digit to the
     * animation's end. Otherwise it moves left at once. Example: 19 to 20 animates the 9 to 0, and
     * when that ends it animates the 1 to 2.
     */
    private void animateDigitUp(final int digit, boolean animate) {
        if (digit < 0) return;

        // A fresh, empty view yields '\0', which never equals a digit, so new leading digits
        // always count as changed.
        char oldDigit = '\0';

        TextView tv = (TextView) getChildAt(digit);
        if (tv.getText() != null && tv.getText().length() > 0) {
            oldDigit = tv.getText().charAt(0);
        }

        char newDigit = numberText.charAt(digit);

        if (oldDigit != newDigit) {
            if (animate) {
                // The old digit sits above the new one; the upward translation brings the lower
                // line into view.
                tv.setText(oldDigit + "\n" + newDigit);
                animateDigitChange(tv, digit);
            } else {
                tv.setText(String.valueOf(newDigit));
                if (digit - 1 >= 0) {
                    animateDigitUp(digit - 1, animate);
                }
            }
        } else {
            if (digit - 1 >= 0) {
                animateDigitUp(digit - 1, animate);
            }
        }
    }

    /**
     * Writes every digit from this index down to index 0 immediately, with no animation.
     */
    private void setDigitsDown(final int digit, boolean animate) {
        TextView tv = (TextView) getChildAt(digit);

        char oldDigit = '\0';
        if (tv.getText() != null && tv.getText().length() > 0) {
            oldDigit = tv.getText().charAt(0);
        }

        char newDigit = numberText.charAt(digit);
        tv.setText(String.valueOf(newDigit));

        if (digit - 1 >= 0) {
            setDigitsDown(digit - 1, animate);
        }
    }

    private void animateDigitChange(final TextView view, final int digit) {
        final TranslateAnimation translate;
        // Moves the view from its place up by 60% of its own height on the Y axis.
        translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0
                , Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.6f);
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Guards against a shorter numberText set during the animation, which would make
                // charAt(digit) throw.
                if (digit >= numberText.length()) return;
                // The digit to the left starts before this view settles on its final single
                // character; an index of -1 returns at once.
                animateDigitUp(digit - 1, true);
                view.setText(String.valueOf(numberText.charAt(digit)));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        translate.setDuration(animDuration);
        view.startAnimation(translate);
    }
}
