/*
 * Contract for keys that write their identifying bytes into a MessageDigest, with equals and
 * hashCode declared so implementations define value equality.
 */
package app.core;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public interface Key {
    String CHARSET = "UTF-8";

    void updateDigest(MessageDigest digest) throws UnsupportedEncodingException;

    boolean equals(Object other);

    int hashCode();
}
