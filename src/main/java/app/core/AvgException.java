/*
 * Checked IOException that carries a main error code and an optional sub-code, so I/O callers can
 * catch it and still read which failure occurred. The constants fall into three ranges: 1001–1009,
 * 2001–2008 and 3001–3006. Only the three-argument constructor sets the sub-code, and the others
 * leave it at 0. Only the two package-private constructors attach a cause.
 */
package app.core;

import java.io.IOException;

public class AvgException extends IOException {
    /**
     * Each constant is a plain int equal to the number in its name, and nothing ties errorCode to
     * them, so any int is accepted.
     */
    public static final int ERROR_CODE_1001 = 1001;
    public static final int ERROR_CODE_1002 = 1002;
    public static final int ERROR_CODE_1003 = 1003;
    public static final int ERROR_CODE_1004 = 1004;
    public static final int ERROR_CODE_1005 = 1005;
    public static final int ERROR_CODE_1006 = 1006;
    public static final int ERROR_CODE_1007 = 1007;
    public static final int ERROR_CODE_1008 = 1008;
    public static final int ERROR_CODE_1009 = 1009;
    public static final int ERROR_CODE_2001 = 2001;
    public static final int ERROR_CODE_2002 = 2002;
    public static final int ERROR_CODE_2003 = 2003;
    public static final int ERROR_CODE_2004 = 2004;
    public static final int ERROR_CODE_2005 = 2005;
    public static final int ERROR_CODE_2006 = 2006;
    public static final int ERROR_CODE_2007 = 2007;
    public static final int ERROR_CODE_2008 = 2008;
    public static final int ERROR_CODE_3001 = 3001;
    public static final int ERROR_CODE_3002 = 3002;
    public static final int ERROR_CODE_3003 = 3003;
    public static final int ERROR_CODE_3004 = 3004;
    public static final int ERROR_CODE_3005 = 3005;
    public static final int ERROR_CODE_3006 = 3006;

    private int errorCode; // 主错误码
    private int subCode; // 子错误码

    public AvgException(int errorCode) {
        super();
        this.errorCode = errorCode;
    }

    public AvgException(String detailMessage, int errorCode) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public AvgException(String detailMessage, int errorCode ,int subErrorCode) {
        super(detailMessage);
        this.errorCode = errorCode;
        this.subCode = subErrorCode;
    }

    AvgException(String detailMessage, Throwable throwable,
                     int errorCode) {
        super(detailMessage, throwable);
        this.errorCode = errorCode;
    }

    AvgException(Throwable throwable, int errorCode) {
        super(throwable);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSubCode() {
        return subCode;
    }

    @Override
    public @NonNull
    String toString() {
        // Builds the text from a decoded prefix, the main code, a closing "} ", and then the
        // Throwable text (class name and message). The sub-code is never included.
        return StringDecoder.decode(new byte[]{}) + errorCode + "} " + super.toString();
    }
}
