package app.core;

/**
 * The ints from first to last by step; last is the last value the walk reaches, so a walk stops on
 * it exactly. Empty when first lies past last in the step's direction.
 */
public class IntStepRange {
    private final int first;
    private final int last;
    private final int step;

    IntStepRange(int first, int end, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("step is 0");
        }
        this.first = first;
        this.step = step;
        boolean empty = step > 0 ? first > end : first < end;
        this.last = empty ? end : end - (int) (((long) end - first) % step);
    }

    public int getFirst() {
        return first;
    }

    public int getLast() {
        return last;
    }

    public int getStep() {
        return step;
    }
}
