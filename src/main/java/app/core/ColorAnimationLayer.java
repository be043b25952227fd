/*
 * A layer whose paint color follows an animated value built from the layer config, while the base
 * class does the drawing.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

class ColorAnimationLayer extends BaseLayer {
    private final String name;
    private final AnimatableValue<Integer> colorValue;

    ColorAnimationLayer(DrawingContext drawingContext, BaseLayer2 AnimationLayer, LayerConfig config) {
        super(drawingContext, AnimationLayer, config.getTransform().createAnimation(), config.getMasks().createAnimation(), config.getMatte(), config.getBlendMode(),
                config.getEffects(), config.getTiming());
        this.name = config.getName();

        colorValue = config.getColor().createAnimation();

        // The layer is notified of each change to the color value.
        colorValue.addUpdateListener(this);
        AnimationLayer.addAnimation(colorValue);
    }

    @Override public void applyColorFilter(@Nullable2 String contentPath,
            @Nullable2 String key,
            @Nullable2 ColorFilter colorFilter) {
        // The path and key are ignored, so the filter applies to the whole layer's paint.
        paint.setColorFilter(colorFilter);
    }

    @Override public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // The color is read on every draw, so the current animated value is the one painted.
        paint.setColor(colorValue.getValue());
        super.drawLayer(canvas, parentMatrix, parentAlpha);
    }

    @Override public String getName() {
        return name;
    }
}
