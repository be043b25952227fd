/*
 * Turns a Path into a list of straight PathSegments between consecutive points of its
 * approximation; it needs API level O for Path.approximate.
 */
package app.core;

import androidx.core.graphics.PathSegment;

import androidx.annotation.FloatRange;

import android.graphics.Path;
import android.graphics.PointF;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class PathCurves {

    private PathCurves() {
    }

    @Nullable
    @ApiLevel(value = Build.VERSION_CODES.O)
    public static Collection<PathSegment> toCurves(@Nullable Path path) {
        return toCurvesWithTolerance(path, 0.5f);
    }

    /**
     * Approximate a Path into a collection of {@link PathSegment}s
     *
     * @param path The input path.
     * @param tolerance The acceptable error passed to {@link Path#approximate(float)};
     *        {@link PathCurves#toCurves} passes 0.5f.
     * @return the collection of {@link PathSegment}s.
     */
    @Nullable
    @ApiLevel(value = Build.VERSION_CODES.O)
    public static Collection<PathSegment> toCurvesWithTolerance(@Nullable Path path,
                                                               @FloatRange(from = 0.0) float tolerance) {
        // approximate returns triples of fraction along the path, x and y, one triple per point.
        final float[] pathData = path.approximate(tolerance);
        // Example: 3 points give 9 floats and pathLength 3, and the loop pairs point 0 with 1 and
        // point 1 with 2.
        final int pathLength = pathData.length / 3;
        List<PathSegment> curves = new ArrayList<>(pathLength);

        for (int i = 1; i < pathLength; i++) {
            int index0 = i * 3;
            int index1 = (i - 1) * 3;
            float t0 = pathData[index0 + 0];
            float x0 = pathData[index0 + 1];
            float y0 = pathData[index0 + 2];
            float t1 = pathData[index1 + 0];
            float x1 = pathData[index1 + 1];
            float y1 = pathData[index1 + 2];
            // Pairs with equal fractions or identical coordinates are skipped, so no zero-length
            // segment is emitted.
            if (t0 == t1 || (x1 == x0 && y1 == y0)) {
                continue;
            }
            // The earlier point is the segment start and the later point its end, each with its
            // own fraction.
            curves.add(new PathSegment(new PointF(x1, y1), t1, new PointF(x0, y0), t0));
        }

        return curves;
    }
}
