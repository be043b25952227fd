/*
 * A BaseException carrying an integer code, which stays 0 unless the code-and-message constructor
 * is used.
 */
package app.core;

public class CodedException2 extends BaseException {
    protected int code = 0;

    public CodedException2() {
        super();
    }

    public CodedException2(int code, String message) {
        super(message);
        this.code = code;
    }

    public CodedException2(String message) {
        super(message);
    }
}
