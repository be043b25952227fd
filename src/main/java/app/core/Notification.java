/*
 * A RuntimeException that wraps any value as a kind code plus a payload, created through of. An
 * ApiResponse3 gives its code and reason. An Error gives KIND_OUT_OF_MEMORY or KIND_ERROR plus its
 * message, and an Exception gives KIND_ERROR plus its message; both keep the throwable as cause.
 * Anything else, including null, gives KIND_VALUE with the value itself. getThrowable returns the
 * kept cause, or the notification itself when there is none.
 */
package app.core;

public class Notification extends RuntimeException {

    public static final int KIND_VALUE = 0;
    public static final int KIND_ERROR = -1;
    public static final int KIND_OUT_OF_MEMORY = -2;
    /**
     * This private field is separate from Throwable's own cause and is read only by getThrowable.
     */
    private Throwable cause;
    public int kind;
    @Nullable2
    public Object value;

    private Notification(@Nullable2 Object value) {
        if(value instanceof ApiResponse3) {
            ApiResponse3 apiResponse3 = (ApiResponse3) value;
            kind = apiResponse3.code;
            this.value = apiResponse3.reason;
        }
        else if(value instanceof Error){
            Error error = (Error) value;
            cause = error;
            kind = error instanceof OutOfMemoryError ? KIND_OUT_OF_MEMORY : KIND_ERROR;
            this.value = error.getMessage();
        }
        else {
            kind = KIND_VALUE;
            if(value instanceof Exception) {
                cause = (Throwable) value;
                kind = KIND_ERROR;
                this.value = ((Exception) value).getMessage();
            }
            else this.value = value;

        }

    }

    @NotNull
    public static <T> Notification of(@Nullable2 T value) {
        return new Notification(value);
    }


    /** 返回包装的异常，没有时返回自身 */
    @NotNull
    public Throwable getThrowable() {
        return cause == null? this : cause;
    }

}
