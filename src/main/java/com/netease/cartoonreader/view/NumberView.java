/*
 * A text view that rolls a number to a new value one character at a time, starting from the last
 * character and moving left. setNumberAnimated records the target string, animateDigits finds the
 * next position where the shown text and the target differ, and animationRunnable steps frames
 * every FRAME_DELAY ms while onDraw slides the old character out and the new one in. When a
 * position's frames end, the new character is written into displayBuilder and the scan moves on,
 * so each differing position takes the full duration. cancelAnimation, which also runs on detach,
 * jumps straight to the target text.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import app.core.ByteStringDecoder;
import app.core.DrawableTextView;
import app.core.NonNull2;
import app.core.Nullable2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberView extends DrawableTextView
{
    private static final int FRAME_DELAY = 20;
    private static final int DEFAULT_DURATION = 400;
    private static final String DECODED_TEXT = ByteStringDecoder.decode(new byte[]{});

    private int duration;

    /**
     * duration / FRAME_DELAY; with the default 400 ms that is 20 frames per character.
     */
    private int frameCount = 0;
    /**
     * 0 between rolls, and 1 up to frameCount while a character is moving.
     */
    private int currentFrame = 0;
    /**
     * Position of the moving character counted from the end, where 1 is the last character.
     */
    private int digitIndex = 0;
    private int minusIndex = -1;

    /**
     * Text at the start of the roll, compared at the end to decide whether a final setText is
     * needed.
     */
    private CharSequence originalText;
    /**
     * Text drawn by onDraw in place of the TextView's own text.
     */
    private CharSequence currentText;
    @Nullable2
    private CharSequence targetText;

    private boolean isIncreasing;
    private long number = -1;

    /**
     * Holds the incoming character; '\0' means the moving character is removed instead of
     * replaced.
     */
    @NonNull2
    private char[] digitBuffer = new char[1];
    /**
     * Length of the longer of the shown text and the target, so the scan covers every position of
     * both.
     */
    private int maxLength = 0;

    /**
     * Mutable copy of the shown text, edited one character at a time.
     */
    @NonNull2
    private StringBuilder displayBuilder = new StringBuilder();

    public NumberView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setDuration(DEFAULT_DURATION);
    }

    public NumberView(Context context)
    {
        this(context, null, 0);
    }

    public NumberView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    protected void onDetachedFromWindow()
    {
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    public void setText(@NonNull2 CharSequence text, TextView.BufferType type)
    {
        super.setText(text, type);
        currentText = text;
        targetText = null;

        // The pattern is built from decoded bytes. When it matches, number is parsed from the
        // whole match; otherwise the previous number is kept.
        Pattern pattern = Pattern.compile(ByteStringDecoder.decode(new byte[]{}));
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            number = Long.parseLong(matcher.group(0));
        }
    }

    public void setText(long num)
    {
        number = num;
        super.setText(String.valueOf(num));
    }

    public void increaseBy(int num, boolean animate)
    {
        // Adds to the stored number after first finishing any running roll.
        cancelAnimation();
        setNumberAnimated(number + num, animate);
    }

    public long getNumber()
    {
        return number;
    }

    public void setNumberAnimated(long num, boolean animate)
    {
        cancelAnimation();

        // When animate is false or there are no frames (a duration under 20 ms), the value is set
        // at once.
        if (animate && frameCount > 0) {
            this.targetText = String.valueOf(num);
            this.currentFrame = 0;
            this.digitIndex = 0;
            this.currentText = getText();

            this.displayBuilder.delete(0, displayBuilder.length());
            this.displayBuilder.append(currentText);

            this.maxLength = Math.max(this.targetText.length(), this.currentText.length());
            this.originalText = currentText;

            // An equal value leaves the text untouched.
            if (num != number) {
                this.isIncreasing = num > number ? true : false;
                animateDigits();
            }
        } else {
            setText(num);
        }
    }

    private void cancelAnimation()
    {
        if (currentFrame != 0) {
            this.removeCallbacks(animationRunnable);
            if (targetText != null) {
                setText(targetText);
            }
            this.currentFrame = 0;
        }
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
        // Integer division: 30 ms gives one frame and 10 ms gives none.
        this.frameCount = duration / FRAME_DELAY;
    }

    private void animateDigits()
    {
        this.minusIndex = -1;
        char oldCh;
        char newCh;
        // Skips positions whose characters already match. For 199 to 200 the first stop is the
        // last character, 9 to 0; later passes stop at the middle character and then the first,
        // giving 190, then 100, then 200.
        do {
            digitIndex++;
            oldCh = charAtFromEnd(currentText, digitIndex);
            newCh = charAtFromEnd(targetText, digitIndex);
        } while (oldCh == newCh && digitIndex <= maxLength);

        // Past the longest length, no positions differ any more.
        if (digitIndex > maxLength) { //scroll动画结束
            if (originalText != null && !originalText.equals(currentText)) {
                setText(currentText);
            }
        } else { //继续动画
            digitBuffer[0] = newCh;
            // The target is longer here, so a placeholder is added at the front to have a
            // character to roll; for 99 to 100 a leading 0 is inserted and then rolls to 1.
            if (digitIndex > currentText.length()) { //补充多的位数
                if (newCh == '-') {
                    displayBuilder.insert(0, '-');
                    minusIndex = digitIndex;
                } else {
                    displayBuilder.insert(0, '0');
                }
                updateDisplayText();
            } else if (oldCh == '-' && newCh >= '0') { //从负数变正数
                // The minus sign sits at index length - digitIndex, so the 0 goes in just after
                // it.
                displayBuilder.insert(currentText.length() - digitIndex + 1, '0');
                minusIndex = digitIndex;
                updateDisplayText();
            } else if (newCh == '-' && oldCh >= '0') { //从正数变负数
                // A '\0' buffer makes the runnable delete the old character at this position
                // instead of rolling a new one in.
                digitBuffer[0] = '\0';
            }
            post(animationRunnable);
        }
    }

    private void updateDisplayText()
    {
        currentText = displayBuilder.toString();
        // super.setText can reach the setText override above, which nulls targetText; saving and
        // restoring it keeps the roll going.
        CharSequence originalText = targetText;
        super.setText(currentText);
        targetText = originalText; //retain original setText value
    }

    private char charAtFromEnd(@Nullable2 CharSequence text, int fromEnd)
    {
        // Returns '\0' for null or out-of-range positions, so a shorter string never matches a
        // real character: for "123", fromEnd 1 gives '3' and fromEnd 4 gives '\0'.
        if (text != null) {
            int length = text.length();
            int pos = length - fromEnd;
            if (pos >= 0 && pos < length) {
                char result = text.charAt(pos);
                return result;
            }
        }
        return '\0';
    }

    @NonNull2
    private AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    @NonNull2
    private DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    @NonNull2
    private Runnable animationRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            currentFrame++;
            // Each frame redraws and schedules itself again FRAME_DELAY ms later.
            if (currentFrame <= frameCount) {
                invalidate();
                postDelayed(this, FRAME_DELAY);
            } else if (currentFrame > frameCount) {
                // The frames are done, so this position is committed and the scan moves on.
                currentFrame = 0;
                if (targetText != null && digitIndex > 0) {
                    // pos is the index of the moving character in displayBuilder.
                    int pos = displayBuilder.length() - digitIndex;
                    if (pos >= 0) {
                        if (digitBuffer[0] == 0) {
                            // After a deletion, the scan index moves back by one and maxLength is
                            // recomputed for the shorter text.
                            displayBuilder.deleteCharAt(pos);
                            digitIndex--;
                            maxLength = Math.max(targetText.length(), displayBuilder.length());
                            updateDisplayText();
                        } else {
                            displayBuilder.setCharAt(pos, digitBuffer[0]);
                        }
                    } else { //补充多出的位数
                        displayBuilder.insert(0, digitBuffer[0]);
                    }

                    currentText = displayBuilder.toString();

                    if (digitIndex <= maxLength) {
                        animateDigits();
                    } else {//动画结束
                        // setText resets currentText and clears targetText, which ends the roll.
                        setText(currentText);
                    }
                }
            }
        }
    };

    @Override
    protected void onDraw(@NonNull2 Canvas canvas)
    {
        // currentText is drawn in place of the view's own text so that the partly rolled string
        // shows.
        CharSequence text = currentText;
        if (text != null && text.length() != 0) {
            TextPaint textPaint = getPaint();
            textPaint.setColor(getCurrentTextColor());
            int drawX = getCompoundPaddingLeft();
            int drawY;

            Layout layout = getLayout();
            // When the TextView has no layout yet, a single-line BoringLayout over the available
            // width is used instead.
            if (layout == null) {
                int renderLineMaxWidth = (getRight() - getLeft()) - drawX - getCompoundPaddingRight();
                layout = BoringLayout.make(text, textPaint, renderLineMaxWidth, Layout.Alignment.ALIGN_CENTER,
                        1, 0f, new BoringLayout.Metrics(), true);
            }

            canvas.save();
            if (getLayout() != null) {
                drawY = getExtendedPaddingTop();
            } else {
                drawY = getCompoundPaddingTop();
            }
            canvas.translate(drawX, drawY);

            if (layout != null) {
                int drawStart = layout.getLineStart(0);
                // Characters are placed by an average width, so the moving column lines up only
                // when the characters are about equally wide.
                int width = getDigitWidth(layout);

                for (int i = 0; i < 1; i++) {
                    int drawEnd = layout.getLineStart(i + 1);
                    int visibleEnd = layout.getLineVisibleEnd(i);
                    int lineTop = layout.getLineTop(0);
                    int lineBottom = layout.getLineTop(i + 1);
                    int colBase = lineBottom - layout.getLineDescent(i);

                    float movingColUp;
                    float movingColDown;

                    // The fraction runs from 1/frameCount up to 1. When increasing, the old
                    // character rises one line height from the baseline while the new one rises
                    // from one line below into place, slowing down. When decreasing, the old
                    // character falls and the new one drops from the line top, speeding up.
                    if (isIncreasing) {
                        movingColUp = colBase -
                                decelerateInterpolator.getInterpolation(currentFrame * 1f / frameCount) * lineBottom;
                        movingColDown = colBase +
                                lineBottom * (1f - decelerateInterpolator.getInterpolation(currentFrame * 1f / frameCount));
                    } else {
                        movingColUp = colBase +
                                lineBottom * accelerateInterpolator.getInterpolation(currentFrame * 1f / frameCount);
                        movingColDown = lineTop +
                                (colBase - lineTop) * accelerateInterpolator.getInterpolation(currentFrame * 1f / frameCount);
                    }

                    int left = getAlignedLeft(layout, i);
                    int movingColumn;

                    if (digitIndex > 0 && digitIndex <= maxLength) {
                        // For "123" at 20 px per character with digitIndex 1, the moving column
                        // sits at left + 40.
                        movingColumn = left + (visibleEnd - digitIndex) * width;

                        if (visibleEnd - digitIndex >= 0) {
                            // Characters left of the moving one are drawn at the baseline.
                            canvas.drawText(text, drawStart, visibleEnd - digitIndex, left, colBase, textPaint);
                            if (minusIndex != -1 || visibleEnd - minusIndex == visibleEnd - digitIndex) {
                                //skip draw old digit when new digit is minus
                            } else {
                                canvas.drawText(text, visibleEnd - digitIndex, visibleEnd - digitIndex + 1,
                                        movingColumn, movingColUp, textPaint);
                            }
                        }

                        if (digitBuffer[0] > 0) {
                            // Draws the incoming character, skipped when the buffer is '\0'.
                            canvas.drawText(digitBuffer, 0, digitBuffer.length, movingColumn, movingColDown, textPaint);
                        }

                        if (visibleEnd - digitIndex < -1) {
                            canvas.drawText(text, drawStart, visibleEnd, left, colBase, textPaint);
                        } else if (visibleEnd - digitIndex < visibleEnd - 1) {
                            // Characters right of the moving one stay at the baseline, starting
                            // one width past the moving column.
                            canvas.drawText(text, visibleEnd - digitIndex + 1, visibleEnd, movingColumn + width, colBase, textPaint);
                        }
                    } else {
                        // With no roll in progress, the whole line is drawn normally.
                        canvas.drawText(text, drawStart, visibleEnd, left, colBase, textPaint);
                    }
                    drawStart = drawEnd;
                }
                canvas.restore();
            }
        }
    }

    /**
     * Works out the line's left edge from the layout's alignment and paragraph direction: normal
     * left-to-right text starts at 0, and opposite alignment starts at the layout width minus the
     * line width.
     */
    private int getAlignedLeft(Layout layout, int line)
    {
        int align;
        int textWidth = layout.getWidth();
        int paragraphDirection = layout.getParagraphDirection(line);
        Layout.Alignment alignment = layout.getAlignment();

        if (alignment == Layout.Alignment.ALIGN_NORMAL) {
            if (paragraphDirection == Layout.DIR_LEFT_TO_RIGHT) {
                align = 0;
            } else {
                align = textWidth;
            }
        } else {
            int max = (int)layout.getLineMax(line);
            if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
                if (paragraphDirection == Layout.DIR_LEFT_TO_RIGHT) {
                    align = -0 + textWidth - max;
                } else {
                    align = -0 - max;
                }
            } else {
                // Centred text uses half the free width, with odd line widths rounded down to
                // even: a width of 200 and a line width of 61 give (200 - 60) / 2 = 70.
                align = -0 + ((textWidth - (max & ~1)) >> 1);
            }
        }
        return align;
    }

    private int getDigitWidth(@Nullable2 Layout layout)
    {
        int width = 0;
        if (layout != null) {
            int lineStart = layout.getLineStart(0);
            int lineEnd = layout.getLineEnd(0);
            int count = lineEnd - lineStart;
            if (count > 0) {
                // Average width per character: a 60 px line of "123" gives 20.
                width = (int)(layout.getLineWidth(0) / count);
            }
        }
        return width;
    }
}
