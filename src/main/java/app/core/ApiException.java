/*
 * An exception whose code is always 417, because the private constructor is reached only through
 * create.
 */
package app.core;

public class ApiException extends BaseException {
    public static ApiException create(String message) {
        return new ApiException(417, message);
    }

    private ApiException(int code, String msg) {
        super(code, msg);
    }
}
