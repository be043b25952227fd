package app.core;

/**
 * Checks the retention values given to {@link LogConfig}.
 */
final class LogValidator {
    private LogValidator() {
    }

    static boolean isValid(int value) {
        return value > 0;
    }
}
