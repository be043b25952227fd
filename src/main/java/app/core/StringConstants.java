/*
 * Holds one constant string built by ByteStringDecoder from fixed bytes.
 */
package app.core;

public final class StringConstants {

    public final static String encodedKey = ByteStringDecoder.decode(new byte[]{53, 53, 52, 48, 54, 61});
}
