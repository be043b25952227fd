package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** How round rectangles are drawn: the drawer a {@link ShapeRenderer} installs. */
final class RoundRectRenderer {
    static RoundRectDrawer drawer;

    private RoundRectRenderer() {
    }

    interface RoundRectDrawer {
        void draw(Canvas canvas, RectF rect, float r, Paint paint);
    }
}
