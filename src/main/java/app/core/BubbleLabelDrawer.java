/*
 * Draws a page's remark as a rounded text bubble inside a frame, placed from the page's
 * coordinates. onDraw reuses a StaticLayout cached per page; when the text is taller than the
 * frame it rebuilds the layout wider and pins the bubble to the frame bottom.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;

public class BubbleLabelDrawer extends PageRenderer {
    //锚点位置,宽高比
    private float[] anchor = new float[2];
    //上下偏移
    private float verticalOffset;

    public BubbleLabelDrawer(@NonNull Context context) {
        super(context);
    }

    public void setAnchor(float x, float y) {
        anchor[0] = x;
        anchor[1] = y;
    }

    public void setAnchor(float[] anchor) {
        // Keeps the caller's array itself, so later writes to it move the anchor; it needs at
        // least two elements.
        this.anchor = anchor;
    }

    public void setVerticalOffset(float verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas, @NonNull RectF frame, @NonNull Page page) {
        float posX = anchor[0] * page.x;
        float posY = page.y * anchor[1];

        // With a zero anchor, page.x and page.y act as fractions of the frame, e.g. 0.25 of a
        // 400-wide frame gives x = 100.
        if(anchor[0] == 0 || anchor[1] == 0) {
            posX = page.x * frame.width();
            posY = page.y * frame.height();
        }
        //上下偏移
        posY -= verticalOffset;

        //若超出范围,置为0
        if(posX < 0.0f || posX > frame.right) {
            posX = 0.0f;
        }


        // e.g. page.width 0.5, frame width 300 and padding 10 give 150 - 20 = 130; results at or
        // below zero become 1, so StaticLayout always gets a positive width.
        int width = (int) (page.width * frame.width() + 0.5f) - padding * 2;
        if(width <= 0) width = 1;

        // A cached layout is reused as it is, without rechecking the width just computed.
        StaticLayout staticLayout = layoutCache.get(page);

        if(staticLayout == null) {
            //计算显示行数
            staticLayout = new StaticLayout(page.remark, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0, false);
            layoutCache.put(page, staticLayout);
        }

        int height = staticLayout.getHeight() + padding * 2;

        if(height > frame.height()) {
            // e.g. height 250 in a 100-high frame gives round(3.0) = 3, so the width becomes four
            // times the first line's width.
            int line = Math.round(height / frame.height() + 0.5f);
            width = (int) (staticLayout.getLineWidth(0) * (line + 1));

            if(width <= frame.width() && width > 0) {
                if(posX + width + padding * 2 > frame.width()) {
                    posX = frame.width() - width - padding * 2;
                }
            } else {//大于显示范围,铺满宽度
                posX = 0;
                width = (int)frame.width();
            }

            if(width <= 0) {
                width = 1;
            }

            staticLayout = new StaticLayout(page.remark, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0, false);
            layoutCache.put(page, staticLayout);
            height = staticLayout.getHeight() + padding * 2;
            // Bottom-aligns the bubble, replacing the earlier y together with the vertical offset.
            posY = frame.height() - height;
        }

        float bgWidth = staticLayout.getLineWidth(0);

        //多行显示
        if(staticLayout.getLineCount() > 1) {
            width = staticLayout.getWidth();
            // Only a layout much wider than its first line widens the background.
            if(width > maxLineWidth + bgWidth) {
                bgWidth = width;
            }
        }

        canvas.save();
        canvas.translate(frame.left + posX, frame.top + posY);

        bounds.set(0, 0, bgWidth + padding * 2, height);

        canvas.drawRoundRect(bounds, radius, radius, paint);

        canvas.translate(padding, padding);

        staticLayout.draw(canvas);

        canvas.restore();
    }
}
