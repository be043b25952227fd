package app.core;

/**
 * The flags a bitmap load runs under; {@link #test} tells whether they let a failed load be tried again.
 */
final class LoadPolicy {

    /** Set when a failed load may be tried again. */
    static final int RETRY = 1;

    private LoadPolicy() {
    }

    static boolean test(int policy) {
        return (policy & RETRY) != 0;
    }
}
