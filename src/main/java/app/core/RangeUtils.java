package app.core;

/**
 * Ranges of ints as ClickStats walks its key/value pairs.
 */
public final class RangeUtils {

    private RangeUtils() {
    }

    /** The ints from from up to, not including, to. */
    public static IntStepRange until(int from, int to) {
        return new IntStepRange(from, to - 1, 1);
    }

    /** The same range walked by the given positive step, in its own direction. */
    public static IntStepRange step(IntStepRange range, int step) {
        if (step <= 0) {
            throw new IllegalArgumentException("step must be positive: " + step);
        }
        return new IntStepRange(range.getFirst(), range.getLast(), range.getStep() > 0 ? step : -step);
    }
}
