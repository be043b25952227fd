/*
 * Returns the lowercase hex SHA-1 digest of a string's UTF-8 bytes, or null for empty input or any
 * exception.
 */
package app.core;

import java.security.MessageDigest;

public final class Sha1Utils {
    public static String sha1(String str) {
        try {
            if (StringUtils.isEmpty(str)) {
                return null;
            }
            MessageDigest instance = MessageDigest.getInstance("SHA-1");
            instance.update(str.getBytes("UTF-8"));
            byte[] digest = instance.digest();
            StringBuilder stringBuilder = new StringBuilder();
            // "%02x" keeps leading zeros, so each of the 20 digest bytes gives two characters, 40
            // in all; byte 10 prints as 0a and -1 as ff.
            for (byte b : digest) {
                stringBuilder.append(String.format("%02x", new Object[]{Byte.valueOf(b)}));
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
