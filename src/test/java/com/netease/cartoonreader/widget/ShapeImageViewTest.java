/*
 * Draws a circular image view onto a canvas that records drawCircle calls instead of painting
 * them. It checks that the red 10 by 10 bitmap ends up as one shader-filled circle centred in the
 * 100 by 100 view.
 */
package com.netease.cartoonreader.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShapeImageViewTest {

    @Test
    public void aCircularImageShowsTheImageInsideTheCircleOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CircularImageView view = new CircularImageView(activity);
        Bitmap image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        view.setImageBitmap(image);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);

        List<String> circles = new ArrayList<>();
        // The subclass replaces only drawCircle, logging cx, cy, radius and whether the paint
        // carries a shader; other draw calls still reach the backing bitmap.
        view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                circles.add(cx + "," + cy + "," + radius + "," + (paint.getShader() != null));
            }
        });

        // The image fills one circle, as large as the view, through its shader.
        assertEquals(List.of("50.0,50.0,50.0,true"), circles);
    }
}
