/*
 * Holds nine string constants, each decoded once by StringDecoder from its byte array when the
 * class is first initialized, so every later read returns the stored result.
 */
package app.core;

public class ConfigStrings {
    public static final String value1 = StringDecoder.decode(new byte[]{});
    public static final String value2 = StringDecoder.decode(new byte[]{});
    public static final String value3 = StringDecoder.decode(new byte[]{});
    public static final String value4 = StringDecoder.decode(new byte[]{});
    public static final String value5 = StringDecoder.decode(new byte[]{});
    public static final String value6 = StringDecoder.decode(new byte[]{});
    public static final String value7 = StringDecoder.decode(new byte[]{});
    public static final String value8 = StringDecoder.decode(new byte[]{});
    public static final String value9 = StringDecoder.decode(new byte[]{});
}
