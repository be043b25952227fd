/*
 * Draws one centred line of text through a horizontal grey-to-white gradient shader, so a light
 * band sweeps across the text as time passes. setText stores and measures the label. setStart
 * switches the sweep on or off and asks for a redraw. While the sweep is on, onDraw both paints
 * the frame and invalidates the view, which keeps the frame loop going. The font size is fixed
 * once in init from AdSize.heigh.
 */
package com.netease.ad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.netease.ad.document.AdSize;

public class MaskedTextView extends View {
    int paddingX;
    int paddingY;

    /**
     * Horizontal shader offset in pixels. It grows on every draw, even when the sweep is off.
     * MIRROR tiling makes any value valid.
     */
    private float dx = 50;

    private Shader shader;
    /**
     * Time of the previous frame. It starts at construction, so the first frame's step covers the
     * time since the view was created.
     */
    private long lastTime = System.currentTimeMillis();
    private boolean start = false;

    int height;
    private Paint txtPaint;
    Paint.FontMetrics fontMetrics;
    int textHeight;
    int textWidth;
    int iFontsize;
    private String iLabel = "";
    private boolean stop = false;

    public MaskedTextView(Context context) {
        super(context);
        init();
    }

    public void setText(String str) {
        iLabel = str;
        textWidth = (int) txtPaint.measureText(iLabel);
    }

    public MaskedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        int SHADE_COLOR = Color.argb(255, 0x78, 0x78, 0x78);
        int BODY_COLOR = Color.argb(255, 0x78, 0x78, 0x78);
        int LIGHT_COLOR = Color.argb(255, 255, 255, 255);
        int[] colors = new int[]{SHADE_COLOR, BODY_COLOR, LIGHT_COLOR};

        txtPaint = new Paint();
        txtPaint.setColor(Color.WHITE);
        txtPaint.setAntiAlias(true);
        // The size is 3/8 of AdSize.heigh in integer maths, with a floor of 24 px. For example,
        // heigh 80 gives 30, and heigh 48 gives 18, which is raised to 24.
        iFontsize = AdSize.heigh * 3 / 8;
        if (iFontsize < 24) {
            iFontsize = 24;
        }
        txtPaint.setTextSize(iFontsize);

        // Grey holds over the first 140 px (stop 0.7 of 200), then ramps to white by 200 px.
        // MIRROR reflects the ramp, so the pattern repeats every 400 px.
        shader = new LinearGradient(0, 0, 200, 0, colors, new float[]{0f, 0.7f, 1f}, Shader.TileMode.MIRROR);
        txtPaint.setShader(shader);

        fontMetrics = txtPaint.getFontMetrics();
        textHeight = (int) (fontMetrics.descent - fontMetrics.ascent);
        textWidth = (int) txtPaint.measureText(iLabel);
    }

    public void setPaddingX(int a_paddingX) {
        this.paddingX = a_paddingX;
    }

    public void setStart(boolean start) {
        this.start = start;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (stop) {
            start = false;
            return;
        }

        long newTime = System.currentTimeMillis();
        // Elapsed milliseconds are divided by 4.5, giving about 222 px per second. A 16 ms frame
        // moves the band about 3.6 px.
        float spend = (float) (newTime - lastTime) / 4.5f;
        dx += spend;
        Matrix matrix = new Matrix();
        if (start) {
            matrix.setTranslate(dx, 0);
            // Invalidating from inside onDraw schedules the next frame, so the animation runs
            // until setStart(false).
            this.invalidate();
        } else {
            matrix.setTranslate(0, 0);
        }
        shader.setLocalMatrix(matrix);
        // The label is measured again on every draw and centred in the current width.
        int text_left = (getWidth() - (int) txtPaint.measureText(iLabel)) / 2;
        // Baseline is (height + textHeight) / 2 - bottom. With height 60, textHeight 30 and bottom
        // 7, that gives 45 - 7 = 38.
        canvas.drawText(iLabel, text_left, (this.getMeasuredHeight() + textHeight) / 2 - (int) fontMetrics.bottom, txtPaint);
        lastTime = newTime;
    }
}
