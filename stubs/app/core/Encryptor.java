/* Stand-in for the MMA ad tracking SDK's id hashing, which cannot be had here. */
package app.core;

import java.security.MessageDigest;

/** Hides a device id in a tracking report as its MD5, in upper-case hex. */
public class Encryptor {
    public static String encrypt(String value) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
