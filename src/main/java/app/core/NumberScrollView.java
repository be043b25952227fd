/*
 * Shows a number as a horizontal row of TextViews, one per character, and can roll changed digits
 * upward with a translate animation. updateNumber resizes the row at the left, then walks
 * positions from the rightmost. On an increase, each changed digit shows old and new stacked and
 * slides up; only when that slide ends is the next position to the left handled, so digits roll
 * right to left one at a time. On a decrease, every position is set at once. The field number
 * holds the last value set, and digits holds its decimal text.
 */
package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumberScrollView extends LinearLayout {
    @Nullable2
    private ColorStateList textColor;
    private int textSize;

    private int animationDuration;
    /**
     * -1 means no number yet, so a first update to 0 or more counts as an increase.
     */
    private long number = -1L;
    /**
     * Holds the text of the latest target; the animation callback reads it, possibly after a later
     * update has replaced it.
     */
    private String digits;
    private DisplayMetrics displayMetrics;

    public NumberScrollView(@NonNull Context context) {
        this(context, null);
    }

    public NumberScrollView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public NumberScrollView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberScrollView);

        // Attributes are read by index: 2 gives the text size in pixels (default 15), 1 the
        // colour, and 0 the animation duration in ms (default 500).
        this.textSize = a.getDimensionPixelSize(2, 15);
        this.textColor = a.getColorStateList(1);
        this.animationDuration = a.getInteger(0, 500);
        a.recycle();
        displayMetrics = context.getResources().getDisplayMetrics();

        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to 1.25 times the text size whatever the parent asks; a 40 px text
        // size gives exactly 50 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) ((double) this.textSize * 1.25), MeasureSpec.EXACTLY));
    }

    /**
     * Appends one view per character after any existing children and records the value as number,
     * with no animation.
     */
    public void setNumberText(int number) {
        try {
            String digits = String.valueOf(number);
            this.number = number;
            int i = 0;
            for (int count = digits.length(); i < count; ++i) {
                // -1 appends at the end, keeping the characters in left-to-right order.
                TextView textView = this.createDigitView(-1);
                String results = String.valueOf(digits.charAt(i));
                textView.setText(results);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public long getNumber() {
        return this.number;
    }

    @NonNull
    private TextView createDigitView(int index) {
        TextView textView = new TextView(this.getContext());
        if (this.textColor != null) {
            textView.setTextColor(this.textColor);
        }

        textView.setTextSize(0, (float) this.textSize);
        textView.setGravity(1);
        // Divides by scaledDensity and multiplies by density, removing the font scale, then rounds
        // by adding 0.5. With density 2 and font scale 1.3, 40 px gives 40/2.6*2 + 0.5, truncated
        // to 31.
        int padding = (int) ((float) this.textSize / (float) displayMetrics.scaledDensity * displayMetrics.density + (float) 0.5);
        // For a value of 40 the cell is 25 px wide and 100 px tall.
        int cellWidth = (int) ((float) padding * 0.625F);
        int cellHeight = (int) ((float) padding * 2.5F);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(cellWidth, cellHeight);
        layoutParams.topMargin = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getResources().getDisplayMetrics());
        // index 0 inserts at the left; -1 appends.
        this.addView(textView, index, layoutParams);
        return textView;
    }

    public void setNumber(int number) {
        this.updateNumber(number, true);
    }

    public void updateNumber(long number, boolean animate) {
        try {
            this.digits = String.valueOf(number);
            int count = this.digits.length();

            // Growing adds blank views at the left so existing views stay aligned with the
            // rightmost digits; going from 99 to 100 adds one view at index 0, whose empty text
            // reads as char 0 and so always counts as changed.
            while (this.getChildCount() < count) {
                this.createDigitView(0);
            }

            // Shrinking removes views from the left for the same alignment reason.
            while (this.getChildCount() > count) {
                this.removeViewAt(0);
            }

            int index;
            // Only the direction matters; an equal number does no digit work but still stores
            // number.
            if (number > this.number) {
                index = count - 1;
                this.updateDigits(index, animate);
            } else if (number < this.number) {
                index = count - 1;
                // A decrease rewrites every position from right to left immediately, whatever
                // animate says.
                this.resetDigits(index, animate);
            }

            // With animation the walk continues later in onAnimationEnd, which reads digits rather
            // than number.
            this.number = number;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    public void addNumber(long delta, boolean animate) {
        // If 98 is shown, addNumber(5, true) targets 103: one view is added on the left and the
        // digits roll from the right.
        this.updateNumber(this.getNumber() + delta, animate);
    }

    private void updateDigits(int index, boolean animate) {
        // Recursion ends once the walk passes the leftmost view, at index -1.
        if (index >= 0) {
            TextView childView = (TextView) this.getChildAt(index);
            char childDigit = 0;
            if (childView.getText() != null && childView.getText().length() > 0) {
                childDigit = childView.getText().charAt(0);
            }

            char currentDigit = this.digits.charAt(index);
            // Unchanged positions pass straight to the left neighbour, so going from 129 to 130
            // animates the last two positions and leaves the 1 alone.
            if (childDigit != currentDigit) {
                if (animate) {
                    // Two lines, old above new; the walk pauses here until this view's slide ends.
                    childView.setText(childDigit + "\n" + currentDigit);
                    this.animateDigit(childView, index);
                } else {
                    childView.setText(String.valueOf(currentDigit));
                    // Without animation, the whole walk runs synchronously within this call.
                    --index;
                    if (index >= 0) {
                        this.updateDigits(index, animate);
                    }
                }
            } else {
                --index;
                if (index >= 0) {
                    this.updateDigits(index, animate);
                }
            }
        }

    }

    private void resetDigits(int index, boolean animate) {
        TextView childView = (TextView) this.getChildAt(index);
        char childDigit = 0;
        if (childView.getText() != null && childView.getText().length() > 0) {
            childDigit = childView.getText().charAt(0);
        }

        char currentDigit = this.digits.charAt(index);
        // Each position is set to its target character unconditionally.
        childView.setText(String.valueOf(currentDigit));
        --index;
        if (index >= 0) {
            this.resetDigits(index, animate);
        }

    }

    private void animateDigit(@NonNull final TextView view, final int position) {
        // Coordinates are relative to the view itself: no horizontal motion, and an upward move
        // from 0 to 60% of the view's own height.
        TranslateAnimation animation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, -0.6F);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A shorter number set during the animation leaves this position out of range.
                if (position >= NumberScrollView.this.digits.length() || position >= NumberScrollView.this.getChildCount()) {
                    return;
                }
                // Starts the next position to the left, then settles this view to its single
                // target character, replacing the two-line text.
                NumberScrollView.this.updateDigits(position - 1, true);
                view.setText(String.valueOf(NumberScrollView.this.digits.charAt(position)));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation.setDuration((long) this.animationDuration);
        view.startAnimation(animation);
    }
}
