/*
 * Draws white navigation icons (back, forward, refresh, exit) into square bitmaps whose side
 * equals the text height, and lazily loads a download icon from a packaged image. init builds the
 * four drawn bitmaps once and skips later calls until release has recycled and cleared them. The
 * getters return null before init and after release.
 */
package com.netease.ad.document;

import app.core.StringDecoder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.netease.ad.util.AdUtil;

public class AdResource {

    Bitmap iBackImg;
    Bitmap iForwardImg;
    Bitmap iRefreshImg;
    Bitmap iExitImg;
    Bitmap iDownLoadIcon = null;

    /**
     * 初始化
     *
     * @param wordHeight 文字高度
     */
    public void init(int wordHeight) {

        // Only iBackImg is checked, so a repeated call rebuilds nothing until release sets the
        // field back to null.
        if (null != iBackImg) {
            return;
        }

        //返回标识
        iBackImg = Bitmap.createBitmap(wordHeight, wordHeight, Bitmap.Config.ARGB_4444);
        drawBackImg(wordHeight);

        //前进标识
        iForwardImg = Bitmap.createBitmap(wordHeight, wordHeight, Bitmap.Config.ARGB_4444);
        drawForwardImg(wordHeight);

        //刷新标识
        iRefreshImg = Bitmap.createBitmap(wordHeight, wordHeight, Bitmap.Config.ARGB_4444);
        drawRefreshImg(wordHeight);

        //退出
        iExitImg = Bitmap.createBitmap(wordHeight, wordHeight, Bitmap.Config.ARGB_4444);
        drawExitImg(wordHeight);
    }


    /**
     * 获得下载按钮图片
     */
    public Bitmap getDownLoadIcon() {
        if (iDownLoadIcon == null) {
            // Built on the first call from a packaged image named by a decoded string, then reused
            // until release.
            int size = AdSize.heigh;
            iDownLoadIcon = AdUtil.getPackageBitmap(StringDecoder.decode(new byte[]{}));
        }
        return iDownLoadIcon;
    }


    /**
     * 画返回标志
     */
    private void drawBackImg(int iWord) {
        Canvas canvas = new Canvas(iBackImg);
        canvas.drawColor(android.graphics.Color.TRANSPARENT);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(android.graphics.Paint.Style.FILL);
        Path path = new Path();
        // A triangle with its tip on the left edge and its base at the vertical centre line, plus
        // a shaft rectangle to the right edge. For a side of 40 the triangle is
        // (0,20),(20,0),(20,40) and the shaft is (20,10)-(40,30).
        path.moveTo(0, iWord / 2);
        path.lineTo(iWord / 2, 0);
        path.lineTo(iWord / 2, iWord);
        path.lineTo(0, iWord / 2);
        path.setFillType(Path.FillType.EVEN_ODD);
        canvas.drawPath(path, paint);
        Rect rect = new Rect(iWord / 2, iWord / 4, iWord, iWord * 3 / 4);
        canvas.drawRect(rect, paint);
    }

    /**
     * 画forward标志
     */
    private void drawForwardImg(int iWord) {
        Canvas canvas = new Canvas(iForwardImg);
        canvas.drawColor(android.graphics.Color.TRANSPARENT);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(android.graphics.Paint.Style.FILL);
        Path path = new Path();
        // The mirror of the back icon: the tip is on the right edge and the shaft runs from the
        // left edge to the centre line. For a side of 40 the shaft is (0,10)-(20,30).
        path.moveTo(iWord, iWord / 2);
        path.lineTo(iWord / 2, 0);
        path.lineTo(iWord / 2, iWord);
        path.lineTo(iWord, iWord / 2);
        path.setFillType(Path.FillType.EVEN_ODD);
        canvas.drawPath(path, paint);
        Rect rect = new Rect(0, iWord / 4, iWord / 2, iWord * 3 / 4);
        canvas.drawRect(rect, paint);
    }

    /**
     * 画刷新标志
     */
    private void drawRefreshImg(int iWord) {
        Canvas canvas = new Canvas(iRefreshImg);
        canvas.drawColor(android.graphics.Color.TRANSPARENT);
        Paint paint = new Paint();
        // Stroke width is one sixth of the side. radius is used as the y coordinate of the
        // arrowhead, not as the arc size.
        int stroke = iWord / 6;
        paint.setStrokeWidth(stroke);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        int radius = iWord * 3 / 8;
        Path path = new Path();
        // A small outlined triangle at the top right forms the arrowhead. For a side of 48, radius
        // is 18 and the points are (48,18),(48,6),(36,18).
        path.moveTo(iWord, radius);
        path.lineTo(iWord, radius - iWord / 4);
        path.lineTo(iWord - iWord / 4, radius);
        path.lineTo(iWord, radius);
        path.setFillType(Path.FillType.EVEN_ODD);
        canvas.drawPath(path, paint);

        // The oval is inset by half a stroke so the stroke stays inside the bitmap. For a side of
        // 48 it is (4,4,44,44).
        RectF rf = new RectF(stroke / 2, stroke / 2, iWord - stroke / 2, iWord - stroke / 2);
        // The arc starts at 20 degrees and sweeps 330, which leaves a 30-degree gap. useCenter is
        // false, so no radius lines are drawn.
        canvas.drawArc(rf, 20, 330, false, paint);//不显示半径
    }

    /**
     * 画关闭标志
     */
    private void drawExitImg(int iWord) {

        Canvas canvas = new Canvas(iExitImg);
        canvas.drawColor(android.graphics.Color.TRANSPARENT);
        Paint paint = new Paint();
        int stroke = iWord / 6;
        paint.setStrokeWidth(stroke);
        paint.setAntiAlias(true);

        paint.setColor(Color.WHITE);
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        Path path = new Path();
        // The door outline is open on the left. It runs from x = side/3 across the top, down the
        // right edge and back along the bottom.
        int startx = iWord / 3;
        path.moveTo(startx, 0);
        path.lineTo(iWord, 0);
        path.lineTo(iWord, iWord);
        path.lineTo(startx, iWord);
        canvas.drawPath(path, paint);

        // 填充箭头
        paint.setStyle(android.graphics.Paint.Style.FILL);
        paint.setStrokeWidth(1);
        Path path2 = new Path();
        // cOff is the centre of the right stroke, so the arrow tip meets the door edge. For a side
        // of 48, stroke is 8 and cOff is 44. The triangle is (44,24),(28,4),(28,44) and the shaft
        // is (0,16)-(28,32).
        int cOff = iWord - stroke / 2;
        path2.moveTo(cOff, iWord / 2);
        path2.lineTo(cOff - startx, iWord / 12);
        path2.lineTo(cOff - startx, iWord * 11 / 12);
        path2.lineTo(cOff, iWord / 2);
        path2.setFillType(Path.FillType.EVEN_ODD);
        canvas.drawPath(path2, paint);
        canvas.drawRect(new Rect(0, startx, cOff - startx, iWord * 2 / 3), paint);
    }

    /**
     * 回收bitmap
     */
    public void release() {

        // Each bitmap is recycled and its field nulled. Getters then return null, and init can
        // build the four drawn icons again. Callers must not keep drawing bitmaps obtained
        // earlier.
        if (null != iBackImg) {
            iBackImg.recycle();
        }
        iBackImg = null;

        if (null != iForwardImg) {
            iForwardImg.recycle();
        }
        iForwardImg = null;

        if (null != iRefreshImg) {
            iRefreshImg.recycle();
        }
        iRefreshImg = null;

        if (null != iExitImg) {
            iExitImg.recycle();
        }
        iExitImg = null;

        if (null != iDownLoadIcon) {
            iDownLoadIcon.recycle();
        }
        iDownLoadIcon = null;
    }


    public Bitmap getIBackImg() {
        return iBackImg;
    }

    public Bitmap getIForwardImg() {
        return iForwardImg;
    }

    public Bitmap getIRefreshImg() {
        return iRefreshImg;
    }

    public Bitmap getIExitImg() {
        return iExitImg;
    }


}
