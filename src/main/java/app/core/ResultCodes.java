/*
 * Integer result codes, exposed as constants on a class that implements ResultCodeContract.
 */
package app.core;

/**
 * Only the numeric values are shown here. Code that compares results against these constants
 * relies on the values staying unchanged.
 */
public class ResultCodes implements ResultCodeContract {
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_11 = 11;
    public static final int CODE_101 = 101;
    public static final int CODE_202 = 202;
    public static final int CODE_203 = 203;
    public static final int CODE_220 = 220;
    public static final int CODE_300 = 300;
    public static final int CODE_309 = 309;
    public static final int CODE_370 = 370;
    public static final int CODE_380 = 380;
    public static final int CODE_390 = 390;
    public static final int CODE_500 = 500;
    public static final int CODE_620 = 620;
    public static final int CODE_701 = 701;
    public static final int CODE_702 = 702;
    public static final int CODE_703 = 703;
    public static final int CODE_704 = 704;
    public static final int CODE_707 = 707;
    public static final int CODE_888 = 888;
    public static final int CODE_901 = 901;
    public static final int CODE_902 = 902;
    public static final int CODE_999 = 999;
    public static final int CODE_9999 = 9999;
}
