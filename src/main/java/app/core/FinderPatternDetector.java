/*
 * Finds the four corners of a dark region in a binarized BitMatrix. Starting from a small box
 * around a centre point, detect pushes each side outward until none of its edges touches a black
 * pixel. If any side reaches the image border, the search fails. It then walks diagonals in from
 * each corner of the final box to find the nearest black pixel, and computeCorners nudges those
 * four points by one pixel. Every failure is thrown as NotFoundException through sneakyThrow.
 */
package app.core;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.MathUtils;

public final class FinderPatternDetector {
    private static final int DEFAULT_STEP = 1;
    private static final int DEFAULT_SIZE = 10;
    private final BitMatrix image;
    private final int imageWidth;
    private final int imageHeight;
    private final int left;
    private final int right;
    private final int top;
    private final int bottom;

    /**
     * The default box is 10 pixels wide and centred. Example: on a 20x20 image, x = y = 10 and
     * half = 5, which gives left/top 5 and right/bottom 15.
     */
    public FinderPatternDetector(final BitMatrix image) {
        this(image, 10, image.getWidth() / 2, image.getHeight() / 2);
    }

    public FinderPatternDetector(final BitMatrix image, final int size, final int x, final int y) {
        this.image = image;
        this.imageWidth = image.getWidth();
        this.imageHeight = image.getHeight();
        final int halfSize = size / 2;
        this.left = x - halfSize;
        this.right = x + halfSize;
        this.top = y - halfSize;
        this.bottom = y + halfSize;
        // The right and bottom bounds are exclusive of the image size. Example: a 10-wide image
        // with the default box gives right = 10, so construction throws.
        if (this.top < 0 || this.left < 0 || this.bottom >= this.imageHeight || this.right >= this.imageWidth) {
            throw sneakyThrow(NotFoundException.getNotFoundInstance());
        }
    }

    /**
     * Each scan flag stays 0 until its side first touches black. Until then the side keeps moving
     * outward even across white. After that it moves only while its edge line holds black. The
     * flags persist across passes. state is set to 1 whenever a side moved because of black, and
     * that triggers another full pass. scan records that at least one pass found black, so a box
     * that never touched black fails.
     */
    public ResultPoint[] detect() {
        int state = 1;
        boolean scan = false;
        int left = this.left;
        int right = this.right;
        int top = this.top;
        int bottom = this.bottom;
        boolean error = false;
        int scanX = 0;
        int scanY = 0;
        int scanLeft = 0;
        int scanTop = 0;
        // Grow the rectangle on each side until its borders contain no black points
        while (state != 0) {
            state = 0;
            boolean containsBlack = true;
            while ((containsBlack || scanY == 0) && right < this.imageWidth) {
                containsBlack = this.containsBlack(top, bottom, right, false);
                if (containsBlack) {
                    ++right;
                    scanY = 1;
                    state = 1;
                }
                else if (scanY == 0) {
                    ++right;
                }
            }
            if (right < this.imageWidth) {
                boolean containsBlack2 = true;
                while ((containsBlack2 || scanX == 0) && bottom < this.imageHeight) {
                    containsBlack2 = this.containsBlack(left, right, bottom, true);
                    if (containsBlack2) {
                        ++bottom;
                        scanX = 1;
                        state = 1;
                    }
                    else if (scanX == 0) {
                        ++bottom;
                    }
                }
                if (bottom < this.imageHeight) {
                    boolean containsBlack3 = true;
                    while ((containsBlack3 || scanLeft == 0) && left >= 0) {
                        containsBlack3 = this.containsBlack(top, bottom, left, false);
                        if (containsBlack3) {
                            --left;
                            scanLeft = 1;
                            state = 1;
                        }
                        else if (scanLeft == 0) {
                            --left;
                        }
                    }
                    if (left >= 0) {
                        boolean containsBlack4 = true;
                        while ((containsBlack4 || scanTop == 0) && top >= 0) {
                            containsBlack4 = this.containsBlack(left, right, top, true);
                            if (containsBlack4) {
                                --top;
                                scanTop = 1;
                                state = 1;
                            }
                            else if (scanTop == 0) {
                                --top;
                            }
                        }
                        if (top >= 0) {
                            if (state != 0) {
                                scan = true;
                            }
                            continue;
                        }
                    }
                }
            }
            // Reached only when a side ran off the image before the pass finished.
            error = true;
            break;
        }
        if (!error && scan) {
            // Each corner is probed with diagonal cuts of growing length i from 1 to w - 1. The
            // first cut that hits a black pixel gives that corner's point.
            final int w = right - left;
            ResultPoint corner0 = null;
            for (int i = 1; i < w; ++i) {
                corner0 = this.findBlackPoint(left, bottom - i, left + i, bottom);
                if (corner0 != null) {
                    break;
                }
            }
            if (corner0 != null) {
                ResultPoint corner2 = null;
                for (int j = 1; j < w; ++j) {
                    corner2 = this.findBlackPoint(left, top + j, left + j, top);
                    if (corner2 != null) {
                        break;
                    }
                }
                if (corner2 != null) {
                    ResultPoint corner3 = null;
                    for (int j = 1; j < w; ++j) {
                        corner3 = this.findBlackPoint(right, top + j, right - j, top);
                        if (corner3 != null) {
                            break;
                        }
                    }
                    if (corner3 != null) {
                        ResultPoint corner4 = null;
                        for (int j = 1; j < w; ++j) {
                            corner4 = this.findBlackPoint(right, bottom - j, right - j, bottom);
                            if (corner4 != null) {
                                break;
                            }
                        }
                        if (corner4 != null) {
                            // Arguments go in as bottom-right, bottom-left, top-right, top-left.
                            return this.computeCorners(corner4, corner0, corner3, corner2);
                        }
                    }
                }
            }
        }
        throw sneakyThrow(NotFoundException.getNotFoundInstance());
    }

    /**
     * Samples round(distance) points from the start toward the end, excluding the end itself, and
     * returns the first black one. Example: a cut of length 3 has distance 4.24, so there are 4
     * samples with steps of 0.75, rounded to whole pixels. A zero length samples nothing and
     * returns null.
     */
    private ResultPoint findBlackPoint(final float cornerX, final float cornerY, final float gapX, final float gapY) {
        final int length = MathUtils.round(MathUtils.distance(cornerX, cornerY, gapX, gapY));
        final float stepX = (gapX - cornerX) / length;
        final float stepY = (gapY - cornerY) / length;
        for (int k = 0; k < length; ++k) {
            final int centerX = MathUtils.round(k * stepX + cornerX);
            final int centerY = MathUtils.round(k * stepY + cornerY);
            if (this.image.get(centerX, centerY)) {
                return new ResultPoint(centerX, centerY);
            }
        }
        return null;
    }

    /**
     * The output order is top-left, bottom-left, top-right, bottom-right. Each point moves one
     * pixel in x and in y, and the sign pattern depends on whether the bottom-right point lies
     * left of the image's horizontal centre.
     */
    private ResultPoint[] computeCorners(final ResultPoint cornerA, final ResultPoint cornerB, final ResultPoint cornerC, final ResultPoint cornerD) {
        final float aX = cornerA.getX();
        final float aY = cornerA.getY();
        final float bX = cornerB.getX();
        final float bY = cornerB.getY();
        final float cX = cornerC.getX();
        final float cY = cornerC.getY();
        final float dX = cornerD.getX();
        final float dY = cornerD.getY();
        if (aX < this.imageWidth / 2.0f) {
            return new ResultPoint[] { new ResultPoint(dX - 1.0f, dY + 1.0f), new ResultPoint(bX + 1.0f, bY + 1.0f), new ResultPoint(cX - 1.0f, cY - 1.0f), new ResultPoint(aX + 1.0f, aY - 1.0f) };
        }
        return new ResultPoint[] { new ResultPoint(dX + 1.0f, dY + 1.0f), new ResultPoint(bX + 1.0f, bY - 1.0f), new ResultPoint(cX - 1.0f, cY + 1.0f), new ResultPoint(aX - 1.0f, aY - 1.0f) };
    }

    /**
     * Checks from..to inclusive. When horizontal is true, fixed is the row and the scan runs along
     * x. Otherwise fixed is the column and the scan runs along y.
     */
    private boolean containsBlack(int from, final int to, final int fixed, final boolean horizontal) {
        if (horizontal) {
            while (from <= to) {
                if (this.image.get(from, fixed)) {
                    return true;
                }
                ++from;
            }
        }
        else {
            while (from <= to) {
                if (this.image.get(fixed, from)) {
                    return true;
                }
                ++from;
            }
        }
        return false;
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
