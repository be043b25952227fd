/*
 * Static helpers for path drawing: they build a line or cubic path, trim a path to a window of its
 * length, estimate one scale from a matrix, read screen size, compare a composition's version and
 * hash four floats. The path measure, paths, point array and display metrics are static scratch
 * objects reused across calls, so calls are expected to run one at a time.
 */
package app.core;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.Closeable;

final class GraphicsUtils {

    private static DisplayMetrics displayMetrics;

    private static final PathMeasure pathMeasure = new PathMeasure();

    private static final Path segmentPath = new Path();

    private static final Path tempPath = new Path();

    private static final float[] matrixPoints = new float[4];

    private static final float SQRT_2 = (float) Math.sqrt(2);

    private GraphicsUtils() {
    }

    static Path createCurvePath(final PointF start, final PointF end, final PointF control1, final PointF control2) {
        final Path path = new Path();
        path.moveTo(start.x, start.y);
        // Control points are offsets, with control1 relative to start and control2 relative to
        // end: start (0,0), end (10,0) and control1 (2,5) put the first control point at (2,5). If
        // either is missing, or both have zero length, a straight line is drawn.
        if (control1 != null && control2 != null
            && (control1.length() != 0 || control2.length() != 0)) {
            path.cubicTo(start.x + control1.x, start.y + control1.y, end.x + control2.x,
                end.y + control2.y, end.x, end.y);
        } else {
            path.lineTo(end.x, end.y);
        }
        return path;
    }

    static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final RuntimeException rethrown) {
                throw rethrown;
            } catch (final Exception ignored) {
            }
        }
    }

    static int getScreenWidth(Context context) {
        if (null == displayMetrics) {
            displayMetrics = new DisplayMetrics();
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The metrics object is created once and refilled from the default display on each call,
        // so the size is read fresh every time.
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    static int getScreenHeight(Context context) {
        if (null == displayMetrics) {
            displayMetrics = new DisplayMetrics();
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }


    /**
     * Gets the average scale from a matrix. Useful for approximating a single scale
     * from scaleX and scaleY.
     */
    static float getMatrixScale(Matrix matrix) {
        matrixPoints[0] = 0;
        matrixPoints[1] = 0;
        matrixPoints[2] = SQRT_2;
        matrixPoints[3] = SQRT_2;
        // The vector from (0,0) to (√2,√2) has length 2, so half its mapped length is the scale:
        // uniform scale 3 gives length 6 and returns 3, while scales 2 and 4 give about 3.16.
        matrix.mapPoints(matrixPoints);
        return (float) (Math.hypot(matrixPoints[2] - matrixPoints[0],
            matrixPoints[3] - matrixPoints[1]) / 2f);
    }

    static void applyTrimPath(final Path path, @Nullable2 final TrimPath trimPath) {
        if (trimPath == null) {
            return;
        }
        // Start and end arrive as percentages and the offset in degrees, so start 25 becomes 0.25
        // and offset 90 becomes 0.25 of the path.
        applyTrimPath(path, ((Float) trimPath.getStart().getValue()) / 100f,
            ((Float) trimPath.getEnd().getValue()) / 100f,
            ((Float) trimPath.getOffset().getValue()) / 360f);
    }

    static void applyTrimPath(Path path, float startValue, float endValue, float offsetValue) {
        Trace2.beginSection("applyTrimPathIfNeeded");
        pathMeasure.setPath(path, false);
        float pathLength = pathMeasure.getLength();
        // Each early return closes the Trace2 section opened above so begin and end stay paired.
        // Start 1 with end 0, a path shorter than one unit, or a window covering the whole path
        // leaves the path unchanged.
        if (startValue == 1f && endValue == 0f) {
            Trace2.endSection("applyTrimPathIfNeeded");
            return;
        }
        if (pathLength < 1f || Math.abs(endValue - startValue - 1) < 0.01) {
            Trace2.endSection("applyTrimPathIfNeeded");
            return;
        }

        final float absoluteStartValue = startValue * pathLength;
        final float absoluteEndValue = endValue * pathLength;
        final float absoluteOffsetValue = offsetValue * pathLength;

        float minValue = Math.min(absoluteStartValue, absoluteEndValue);
        float maxValue = Math.max(absoluteStartValue, absoluteEndValue);

        float newStartValue = minValue + absoluteOffsetValue;
        float newEndValue = maxValue + absoluteOffsetValue;

        if (newStartValue >= pathLength && newEndValue >= pathLength) {
            newStartValue = MathUtil.wrap(newStartValue, pathLength);
            newEndValue = MathUtil.wrap(newEndValue, pathLength);
        }

        if (newStartValue < 0) {
            newStartValue = MathUtil.wrap(newStartValue, pathLength);
        }
        if (newEndValue < 0) {
            newEndValue = MathUtil.wrap(newEndValue, pathLength);
        }

        if (newStartValue == newEndValue) {
            path.reset();
            Trace2.endSection("applyTrimPathIfNeeded");
            return;
        }

        // A start past the end means the window crosses the path's origin, so the start is moved
        // back one length and the missing piece is added below.
        if (newStartValue >= newEndValue) {
            newStartValue -= pathLength;
        }

        segmentPath.reset();
        pathMeasure.getSegment(newStartValue, newEndValue, segmentPath, true);

        // With length 100, start 0.5, end 0.9 and offset 0.2, the window is 70 to 110. getSegment
        // clamps the first piece to 70..100, and this branch adds 0..10.
        if (newEndValue > pathLength) {
            tempPath.reset();
            pathMeasure.getSegment(0, newEndValue % pathLength, tempPath, true);
            segmentPath.addPath(tempPath);
        } else if (newStartValue < 0) {
            tempPath.reset();
            pathMeasure
                .getSegment(newStartValue + pathLength, pathLength, tempPath, true);
            segmentPath.addPath(tempPath);
        }
        path.set(segmentPath);
        Trace2.endSection("applyTrimPathIfNeeded");
    }

    static boolean isAtOrAfter(final Composition composition, final int major, final int minor,
        final int patch) {
        // Parts are compared in order of significance, so 5.2.0 counts as at or after 5.1.9
        // because the minor part decides before patch is read.
        if (composition.getMajor() < major) {
            return false;
        }
        if (composition.getMajor() > major) {
            return true;
        }
        if (composition.getMinor() < minor) {
            return false;
        }
        if (composition.getMinor() > minor) {
            return true;
        }
        if (composition.getPatch() < patch) {
            return false;
        }
        return true;
    }

    static int hashFloats(float first, float second, float third, float fourth) {
        int result = 17;
        if (first != 0) {
            // Zero arguments are skipped instead of zeroing the hash, and each product is
            // truncated to int: first 0.5 gives (int)(31*17*0.5) = 263.
            result = (int) (31 * result * first);
        }
        if (second != 0) {
            result = (int) (31 * result * second);
        }
        if (third != 0) {
            result = (int) (31 * result * third);
        }
        if (fourth != 0) {
            result = (int) (31 * result * fourth);
        }
        return result;
    }


}
