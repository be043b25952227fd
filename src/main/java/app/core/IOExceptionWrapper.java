/*
 * Carries an IOException through code that only allows unchecked exceptions; replacing the held
 * exception attaches the previous one to the new one as suppressed when the runtime offers that.
 */
package app.core;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class IOExceptionWrapper extends RuntimeException {

    private IOException exception;
    /**
     * Looked up once by reflection; it stays null where Throwable has no addSuppressed, and
     * suppression is then skipped.
     */
    private static final Method addSuppressedMethod;

    static {
        Method method = null;
        try {
            method = Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class);
        } catch (Exception ignore) { /* ignore */ }
        addSuppressedMethod = method;
    }

    public IOExceptionWrapper(IOException exception) {
        super(exception);
        this.exception = exception;
    }

    public IOException getException() {
        return exception;
    }

    /**
     * getCause() keeps returning the constructor's exception even after this replaces the one held
     * here.
     */
    public void setException(IOException exception) {
        addSuppressed(exception, this.exception);
        this.exception = exception;
    }

    private void addSuppressed(IOException main, IOException previous) {
        if (addSuppressedMethod != null) {
            try {
                addSuppressedMethod.invoke(main, previous);
            } catch (InvocationTargetException | IllegalAccessException ignore) { /* ignore */ }
        }
    }
}
