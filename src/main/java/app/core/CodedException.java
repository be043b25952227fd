/*
 * Checked exception that carries an int code along with the usual message and cause. The code is
 * set only by the constructor and read back through getCode.
 */
package app.core;

public class CodedException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Stays -1 for each constructor that takes no code, so -1 means no code was given.
     */
    private int code = -1;

    public CodedException() {
    }

    public CodedException(String message) {
        super(message);
    }

    public CodedException(String message, int code) {
        super(message);
        this.code = code;
    }

    public CodedException(String message, Throwable cause) {
        super(message, cause);
    }

    public CodedException(String message, Throwable cause, int code) {
        super(message, cause);
        this.code = code;
    }

    public CodedException(Throwable cause) {
        super(cause);
    }

    public CodedException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    /**
     * 异常状态码
     *
     * @return 状态码
     */
    public int getCode() {
        return code;
    }
}
