/*
 * Installs a round-rect drawer that draws through Canvas.drawRoundRect, using one radius r for
 * both corner axes.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

@MinApi(value = 17)
class RoundRectRendererInstaller extends ShapeRenderer {
    @Override
    public void install() {
        RoundRectRenderer.drawer = new RoundRectRenderer.RoundRectDrawer() {
            @Override
            public void draw(Canvas canvas, RectF rect, float r, Paint paint) {
                canvas.drawRoundRect(rect, r, r, paint);
            }
        };
    }
}
