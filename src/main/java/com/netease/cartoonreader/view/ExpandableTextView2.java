/*
 * Shows a text view and an image button inside a FrameLayout, cuts long text to maxLines and
 * animates the container height when the user toggles it. setText sets textChanged. The next
 * onMeasure then measures the text with no line limit to record its full height, measures again at
 * maxLines, may insert a styled marker, and saves that height in expandedHeight. onClick flips
 * expanded and runs an ExpandCollapseAnimatior from the current height to expandedHeight or to the
 * full-text height. onInterceptTouchEvent blocks touches until the animation ends. initViews runs
 * from onFinishInflate and has to run before setText, setTextWithState or onClick can use the
 * child views.
 */
package com.netease.cartoonreader.view;

import app.core.NonNull;
import app.core.NotNull;
import app.core.StringDecoder;
import app.core.StyleableIds;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.netease.cartoonreader.R;

public class ExpandableTextView2 extends FrameLayout implements View.OnClickListener {

    /**
     * Gets the start and end heights of one toggle from the listener in onClick, plus each frame
     * from ExpandCollapseAnimatior.
     */
    public interface AnimationCallback {
        void onHeightAnimationStart(int startHeight, int endHeight);
        void onHeightAnimationUpdate(ValueAnimator animator);
        void onHeightAnimationEnd(int startHeight, int endHeight);
    }

    /**
     * isEllip is true when the full text has maxLines lines or fewer, meaning no line limit is
     * applied.
     */
    public interface MeasureCallback {
        void onMeasured(TextView textView, boolean isEllip);
    }

    private static final int DEFAULT_MAX_LINES = 8;
    private static final int DEFAULT_DURATION = 300;
    private static final float DEFAULT_ALPHA = 0.7f;
    /**
     * Container height minus text view height, read after layout; the animators subtract it to
     * turn a container height into the text's max height.
     */
    private int heightOffset;
    protected TextView textView;
    protected ImageButton expandButton;
    private int maxLines;
    private int duration;
    /**
     * True while the text is limited to maxLines, which is the starting state; onClick flips it
     * and collapseStates keeps it per position.
     */
    private boolean expanded = true;
    /**
     * Full text, put back when an animation ends with expanded false.
     */
    private CharSequence originalText;
    @NonNull
    private Drawable expandDrawable;
    @NonNull
    private Drawable collapseDrawable;
    /**
     * Set in onClick and cleared when the animator ends; while true, touches are intercepted and
     * onMeasure does not reapply maxLines.
     */
    private boolean animating;
    private OnClickListener userClickListener;
    private boolean ellipsEnabled = true;
    private AnimationCallback animationCallback;
    private float alpha;
    private SparseBooleanArray collapseStates;
    private int position;
    /**
     * Set by setText and consumed by the next onMeasure that runs while the view is not GONE.
     */
    private boolean textChanged;
    private boolean hideButtonOnCollapse = true;
    private boolean needsButtonMargin;
    /**
     * Height of every text line plus compound padding, taken from the unlimited measure pass.
     */
    private int textHeight;
    @NonNull
    private CharSequence ellipsizedText;
    /**
     * 0 means the marker has not been built for the current text; setText resets it.
     */
    private int ellipsisIndex;
    /**
     * Container height measured with the text limited to maxLines; it is the target height when
     * expanded becomes true again.
     */
    private int expandedHeight;
    /**
     * One line height, moved on and off the button's bottom margin at the end of each toggle when
     * needsButtonMargin is set.
     */
    private int buttonMargin;
    private MeasureCallback measureCallback;

    public ExpandableTextView2(@NotNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    /**
     * Skips initAttributes, so maxLines, duration and alpha stay 0 and both drawables stay null.
     */
    public ExpandableTextView2(@NotNull Context context) {
        super(context);
    }

    @TargetApi(11)
    public ExpandableTextView2(@NotNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);

    }

    public void setUserClickListener(OnClickListener listener) {
        this.userClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (userClickListener != null) {
            userClickListener.onClick(view);
        }

        if (expandButton != null) {
            expandButton.getVisibility();
        }

        if (textView.getLineCount() <= maxLines) return;
        expanded = !expanded;
        if (expandButton != null) {
            expandButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);
        }
        if (collapseStates != null) {
            collapseStates.put(position, expanded);
        }

        animating = true;
        ExpandCollapseAnimatior animatior;
        // Going back to the limited state: the marked text is shown first, then the container
        // shrinks to the height saved in onMeasure.
        if (expanded) {
            if (ellipsizedText != null) {
                textView.setText(ellipsizedText);
            }
            animatior = new ExpandCollapseAnimatior(this, getHeight(),expandedHeight);
        } else {
            // The container grows by the hidden text: container 300, text view 260 and textHeight
            // 500 give 300 + 500 - 260 = 540.
            animatior = new ExpandCollapseAnimatior(this, getHeight(),getHeight() + textHeight - textView.getHeight());
            if (!hideButtonOnCollapse && expandButton != null) {
                expandButton.setVisibility(View.GONE);
            }
        }
        // Stored as finals so the start and end callbacks report the same pair.
        final int startHeight = animatior.getStartHeight();
        final int endHeight = animatior.getEndHeight();
        animatior.addAnimatorListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (animationCallback != null) {
                    animationCallback.onHeightAnimationStart(startHeight, endHeight);
                }
                // The text starts at the configured alpha; setHeight brings it back toward 1 as
                // the animation runs.
                setViewAlpha(textView,alpha);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // The full text replaces the marked text only after the growth animation finishes.
                if (ellipsizedText != null && !expanded) {
                    textView.setText(originalText);
                }
                // The margin is added when returning to the limited state and removed when leaving
                // it, so the button stays clear of the last line.
                if (needsButtonMargin && expandButton != null) {
                    LayoutParams lp = ((LayoutParams)expandButton.getLayoutParams());
                    if (expanded) {
                        lp.bottomMargin += buttonMargin;
                    } else {
                        lp.bottomMargin -= buttonMargin;
                    }
                    expandButton.setLayoutParams(lp);
                }
                if (animationCallback != null) {
                    animationCallback.onHeightAnimationEnd(startHeight, endHeight);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        // Stops any view Animation still running, such as the alpha fallback, before the animator
        // starts.
        clearAnimation();
        animatior.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //animating时，拦截所有事件
        return animating;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Only the next text-changed measure pass reads this flag.
     */
    public void setNeedEllips(boolean needEllips) {
        ellipsEnabled = needEllips;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // if the textChanged property is true then we have to expand the views in order to get the size
        if (textChanged && this.getVisibility() != View.GONE) {
            textChanged = false;
            if (expandButton != null) {
                expandButton.setVisibility(View.GONE);
            }
            textView.setMaxLines(Integer.MAX_VALUE);
            // The first pass has no line limit, so the line count and textHeight describe the
            // whole text.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (measureCallback != null) {
                measureCallback.onMeasured(textView, textView.getLineCount() <= maxLines);
            }
            // Text that fits keeps this measurement, and the button stays GONE.
            if (textView.getLineCount() <= maxLines) return;

            textHeight = getTextHeight(textView);

            // While animating, the animator controls the text's max height, so the line limit is
            // not reapplied.
            if (expanded && !animating) {
                textView.setMaxLines(maxLines);
            }

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // The marker is built once per text, only in the limited state.
            if (expanded && ellipsEnabled && ellipsisIndex == 0) {
                ellipsisIndex = getLineEndIndex(textView, maxLines - 1);
                String lineStr = textView.getText().toString().substring(ellipsisIndex, ellipsisIndex + 1);
                float lastLineLenght = textView.getLayout().getLineWidth(textView.getLineCount() - 1);
                int charWidth = getCharWidth(textView);
                if (textView.getLayout().getWidth() - lastLineLenght <= charWidth) {
                    needsButtonMargin = true;
                    buttonMargin = getLineHeight(textView);
                }
                int lineSecondLength = (int) textView.getLayout().getLineWidth(maxLines - 1);
                if (ellipsisIndex > 0) {
                    StringBuilder builder = new StringBuilder(textView.getText().toString());
                    int insert;
                    // The marker goes three characters before the line end when the last visible
                    // line leaves less room than getTipWidth measures, otherwise one before. With
                    // ellipsisIndex 120 that is 117 or 119.
                    if (lineSecondLength > textView.getMeasuredWidth() - getTipWidth()) {
                        insert = ellipsisIndex - 3;
                    } else {
                        insert = ellipsisIndex - 1;
                    }
                    StringBuilder ellipsesBuilder = new StringBuilder();
                    String ellipseStr = StringDecoder.decode(new byte[] {});
                    // The marker is the decoded string, a fixed space character and a newline.
                    ellipsesBuilder.append(ellipseStr).append((char)8194).append("\n");
                    builder.insert(insert, ellipsesBuilder.toString());

                    Spannable spanText = new SpannableStringBuilder(builder.toString());
                    // The color and bold spans are placed relative to insert, so they cover only
                    // part of the inserted marker.
                    spanText.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[] {}))), insert + 3, insert + ellipseStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new StyleSpan(Typeface.BOLD), insert + 3, insert + ellipseStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    textView.setText(spanText);
                    // Saved so onClick can show the marked text again when returning to the
                    // limited state.
                    ellipsizedText = spanText;
                }
            }

            if (expanded) {
                // get the height offset
                textView.post(new Runnable() {
                    @Override
                    public void run() {
                        heightOffset = getHeight() - textView.getHeight();
                    }
                });
                this.expandedHeight = getMeasuredHeight();
            }
            return;
        }

        // Normal measuring when the text is unchanged or the view is GONE.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initAttributes(AttributeSet attrs) {
        // Defaults are 8 lines, 300 ms and alpha 0.7, with resource drawables used when none are
        // given. The ellipsis state is reset afterwards.
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.OverScrollStyleable.ExpandableTextView);
        maxLines = a.getInt(5, DEFAULT_MAX_LINES);
        duration = a.getInt(1, DEFAULT_DURATION);
        alpha = a.getFloat(0, DEFAULT_ALPHA);
        expandDrawable = a.getDrawable(4);
        collapseDrawable = a.getDrawable(2);
        hideButtonOnCollapse = a.getBoolean(3, true);
        ellipsEnabled = a.getBoolean(6, true);

        if (expandDrawable == null) {
            expandDrawable = getResources().getDrawable(R.drawable.rg);
        }
        if (collapseDrawable == null) {
            collapseDrawable = getResources().getDrawable(R.drawable.rh);
        }
        a.recycle();

        ellipsizedText = null;
        ellipsisIndex = 0;
    }

    private static boolean isApi11OrLater() {
        return Build.VERSION.SDK_INT >= 11;
    }

    private void initViews() {
        textView = (TextView)findViewById(R.id.expandable_text);
        textView.setOnClickListener(this);
        expandButton = (ImageButton)findViewById(R.id.expand_collapse);
        expandButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);
        expandButton.setOnClickListener(this);
    }

    @TargetApi(11)
    private static void setViewAlpha(@NotNull View v, float alpha) {
        if (isApi11OrLater()) {
            v.setAlpha(alpha);
        } else {
            AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
            animation.setDuration(0);
            animation.setFillAfter(true);
            v.startAnimation(animation);
        }
    }

    /**
     * Set the text from the TextView
     *
     * @param text - the text you want to be displayed
     */
    public void setText(CharSequence text) {
        textChanged = true;
        textView.setText(text);
        originalText = text;
        ellipsisIndex = 0;
        // Empty or null text hides the view. onMeasure skips GONE views, so textChanged stays set
        // until the view is shown and measured.
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        requestLayout();
    }

    /**
     * Set the text and its expanded or collapsed status from the TextView
     *
     * @param text - The text you want to be displayed
     * @param collapseStates - The SparseBooleanArray that holds the expanded/collapsed states
     * @param position - The position that will be used as the key for this text's expanded/collapsed
     *        state
     */
    public void setTextWithState(CharSequence text, @NotNull SparseBooleanArray collapseStates, int position) {
        this.collapseStates = collapseStates;
        this.position = position;
        // Positions with no stored state start with expanded true.
        boolean isExpanded = collapseStates.get(position, true);
        clearAnimation();
        expanded = isExpanded;
        expandButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);
        setText(text);
        // The animators set fixed heights on the layout params, so the height is reset to
        // WRAP_CONTENT; this needs the view to already have layout params.
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    /**
     * Get the text of this view
     * @return the text display by the TextView
     */
    public CharSequence getText() {
        // Returns an empty string before initViews has found the text view.
        if (textView == null) {
            return "";
        }
        return textView.getText();
    }

    private int getCharWidth(TextView tv) {
        // Average character width is the layout width divided by the number of characters on the
        // first line. 1000 px over 40 characters gives 25; an empty first line gives 0.
        int w = 0;
        Layout l = tv.getLayout();
        int len = l.getLineEnd(0) - l.getLineStart(0);
        if (len > 0) {
            w = l.getWidth() / len;
        }
        return w;
    }

    private int getTipWidth() {
        return (int) textView.getPaint().measureText(StringDecoder.decode(new byte[]{}));
    }

    private int getLineEndIndex(TextView tv, int lineNums) {
        Layout l = tv.getLayout();
        // Maps the line's top back to a line index, then converts its exclusive end into the index
        // of its last character.
        return l.getLineEnd(l.getLineForVertical(l.getLineTop(lineNums))) - 1;
    }

    private int getLineHeight(TextView tv) {
        // Line height is the distance between the tops of the first two lines.
        return tv.getLayout().getLineTop(1) - tv.getLayout().getLineTop(0);
    }

    private static int getTextHeight(TextView textView) {
        // getLineTop(lineCount) is the bottom of the last line, so this is the full text height
        // plus padding.
        int height = textView.getLayout().getLineTop(textView.getLineCount());
        int padding = textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
        return height + padding;
    }

    public void setOnAnimationLinstener(AnimationCallback callback) {
        this.animationCallback = callback;
    }

    public void setOnMeasureListener(MeasureCallback listener) {
        this.measureCallback = listener;
    }


    /**
     * Animation that moves the container height linearly over duration. With start 200 and end
     * 500, time 0.5 gives 350. The text's max height follows minus heightOffset, and alpha moves
     * from alpha to 1.
     */
    public class HeightAnimation extends Animation {

        private final int startHeight;
        private final int endHeight;
        private final View view;

        public HeightAnimation(View view, int startHeight, int endHeight) {
            this.view = view;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(duration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            int newHeight = (int)(startHeight + (endHeight - startHeight) * interpolatedTime);
            textView.setMaxHeight(newHeight - heightOffset);
            if (Float.compare(alpha, 1.0f) != 0) {
                setViewAlpha(textView,ExpandableTextView2.this.alpha + interpolatedTime * (1 - ExpandableTextView2.this.alpha));
            }
            view.getLayoutParams().height = newHeight;
            view.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        public int getStartHeight() {
            return startHeight;
        }

        public int getEndHeight() {
            return endHeight;
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }



    /**
     * Wraps an int ObjectAnimator on itself whose values start at the container's current height,
     * then startHeight, then endHeight. It runs for duration and forwards each frame to
     * animationCallback.
     */
    public class ExpandCollapseAnimatior {

        private final int startHeight;
        private final int endHeight;
        private final View view;
        private ObjectAnimator animator;

        public ExpandCollapseAnimatior(View view, int startHeight, int endHeight) {
            this.animator = ObjectAnimator.ofInt(this, StringDecoder.decode(new byte[]{}), getHeight(), startHeight, endHeight);
            this.view = view;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            this.animator.setDuration(duration);
            this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NotNull ValueAnimator animation) {
                    if (animationCallback != null) {
                        animationCallback.onHeightAnimationUpdate(animation);
                    }
                }
            });
        }

        public int getStartHeight() {
            return startHeight;
        }

        public int getEndHeight() {
            return endHeight;
        }

        public void start() {
            this.animator.start();
        }

        public void addAnimatorListener(Animator.AnimatorListener listener) {
            this.animator.addListener(listener);
        }

        @Keep
        public void setHeight(int newHeight) {
            // The text's max height follows the container minus heightOffset, so the text is
            // clipped as the container changes.
            textView.setMaxHeight(newHeight - heightOffset);
            // Skipped when alpha is 1; otherwise the text alpha rises in proportion to newHeight
            // over the height change.
            if (Float.compare(alpha, 1.0f) != 0) {
                setViewAlpha(textView, ExpandableTextView2.this.alpha + newHeight/(float)(endHeight - startHeight) * (1 - ExpandableTextView2.this.alpha));
            }
            // Sets a fixed pixel height; setTextWithState puts back WRAP_CONTENT.
            view.getLayoutParams().height = newHeight;
            view.requestLayout();
        }
    }

}
