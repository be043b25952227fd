/*
 * Fills the paths of the contents that follow it with a linear or radial gradient whose start
 * point, end point, colors and opacity are animated. The constructor turns each fill property into
 * an animation registered on the layer, with this object as listener so any value change
 * invalidates the drawable. setContents gathers the path holders that draw and getBounds merge.
 * Shaders are cached in two LRU caches keyed by a hash of the animations' progress, cut into steps
 * of 32 ms of composition time.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

class GradientFillContent implements Content, KeyframeAnimation2.ValueChangeListener {
    private static final int CACHE_STEPS_MS = 32;
    private final String name;
    private final DrawingContext lottieDrawable;
    private final LruCache2<LinearGradient> linearGradientCache = new LruCache2<>();
    private final LruCache2<RadialGradient> radialGradientCache = new LruCache2<>();
    private final Matrix matrix = new Matrix();
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final List<PathHolder> paths = new ArrayList<>();
    private final GradientType type;
    private final AnimatableValue<Integer> opacity;
    private final AnimatableValue<PointF> startPoint;
    private final AnimatableValue<PointF> endPoint;
    private final AnimatableValue<GradientColor> colors;
    private final int cacheSteps;

    GradientFillContent(DrawingContext lottieDrawable, BaseLayer2 layer, GradientFill fill) {
        name = fill.getName();
        this.lottieDrawable = lottieDrawable;
        type = fill.getGradientType();
        path.setFillType(fill.getFillType());
        // Number of cache steps over the whole animation, truncated; a 1000 ms composition gives
        // 1000 / 32 = 31. Under 32 ms it is 0, so every hash is 17 and one shader is reused.
        cacheSteps = (int) (lottieDrawable.getComposition().getDuration() / CACHE_STEPS_MS);

        colors = fill.getColor().createAnimation();
        colors.addUpdateListener(this);
        layer.addAnimation(colors);
        // Without an opacity property the fill is fully opaque (100).
        opacity = fill.getOpacity() != null ? fill.getOpacity().createAnimation() : new StaticKeyframe<>(100);
        opacity.addUpdateListener(this);
        layer.addAnimation(opacity);
        startPoint = fill.getStartPoint().createAnimation();
        startPoint.addUpdateListener(this);
        layer.addAnimation(startPoint);
        endPoint = fill.getEndPoint().createAnimation();
        endPoint.addUpdateListener(this);
        layer.addAnimation(endPoint);
    }

    @Override
    public void onValueChanged() {
        lottieDrawable.invalidateSelf();
    }

    @Override
    public void setContents(List<Content2> contentsBefore, List<Content2> contentsAfter) {
        // Only contents after this one are considered, and each call appends to paths without
        // clearing it.
        for (int i = 0; i < contentsAfter.size(); i++) {
            Content2 content = contentsAfter.get(i);
            if (content instanceof PathHolder) {
                paths.add((PathHolder) content);
            }
        }
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        Trace2.beginSection("");
        path.reset();
        for (int i = 0; i < paths.size(); i++) {
            // Each path is transformed into the parent's space before being merged into one path.
            path.addPath(paths.get(i).createPath(), parentMatrix);
        }
        path.computeBounds(rect, false);

        Shader shader;
        if (type == GradientType.Linear) {
            shader = createLinearGradient();
        } else {
            shader = createRadialGradient();
        }
        // The shader uses the same parent matrix, so gradient coordinates line up with the
        // transformed path.
        matrix.set(parentMatrix);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);

        // Combines layer alpha (0-255) with opacity (0-100); parentAlpha 255 and opacity 50 give
        // 0.5 * 255 = 127 after truncation.
        int alpha = (int) ((parentAlpha / 255f * (opacity.getValue()) / 100) * 255);
        paint.setAlpha(alpha);

        canvas.drawPath(path, paint);
        Trace2.endSection("");
    }

    @Override
    public void getBounds(RectF bounds, Matrix parentMatrix) {
        path.reset();
        for (int i = 0; i < paths.size(); i++) {
            path.addPath(paths.get(i).createPath(), parentMatrix);
        }
        path.computeBounds(bounds, false);
        // Bounds grow by one pixel on every side.
        bounds.set(bounds.left - 1, bounds.top - 1, bounds.right + 1, bounds.bottom + 1);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void addValueCallback(@Nullable2 String layerKeyPath, @Nullable2 String property,
                                 @Nullable2 ColorFilter colorFilter) {
    }

    private LinearGradient createLinearGradient() {
        int gradientHash = getCacheHash();
        LinearGradient gradient = linearGradientCache.get(gradientHash);
        if (gradient != null) {
            return gradient;
        }

        PointF startPoint = this.startPoint.getValue();
        PointF endPoint = this.endPoint.getValue();
        GradientColor gradientColor = this.colors.getValue();
        gradient = new LinearGradient(startPoint.x, startPoint.y, endPoint.x, endPoint.y,
                gradientColor.getColors(), gradientColor.getPositions(), Shader.TileMode.CLAMP);

        linearGradientCache.put(gradientHash, gradient);
        return gradient;
    }

    private RadialGradient createRadialGradient() {
        int gradientHash = getCacheHash();
        RadialGradient gradient = radialGradientCache.get(gradientHash);
        if (gradient != null) {
            return gradient;
        }

        PointF startPoint = this.startPoint.getValue();
        PointF endPoint = this.endPoint.getValue();
        GradientColor gradientColor = this.colors.getValue();
        float x0 = startPoint.x;
        float y0 = startPoint.y;
        float x1 = endPoint.x;
        float y1 = endPoint.y;
        // The radius is the distance from start to end point; start (0,0) and end (30,40) give a
        // radius of 50.
        gradient = new RadialGradient(x0, y0, (float) Math.hypot(x1 - x0, y1 - y0), gradientColor.getColors(),
                gradientColor.getPositions(), Shader.TileMode.CLAMP);

        radialGradientCache.put(gradientHash, gradient);
        return gradient;
    }

    private int getCacheHash() {
        // Quantize the progress into cacheSteps steps.
        int startPointProgress = Math.round(startPoint.getProgress() * cacheSteps);
        int endPointProgress = Math.round(endPoint.getProgress() * cacheSteps);
        int colorProgress = Math.round(colors.getProgress() * cacheSteps);

        int hashCode = 17;
        // Zero steps are skipped because multiplying by 0 would give every such combination the
        // same hash; with only startPointProgress 50 the hash is 17 * 31 * 50 = 26350.
        if (startPointProgress != 0) {
            hashCode = hashCode * 31 * startPointProgress;
        }
        if (endPointProgress != 0) {
            hashCode = hashCode * 31 * endPointProgress;
        }
        if (colorProgress != 0) {
            hashCode = hashCode * 31 * colorProgress;
        }
        return hashCode;
    }
}
