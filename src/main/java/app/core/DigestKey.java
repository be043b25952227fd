/*
 * Cache key made of a string plus a wrapped source Key. Equality needs both parts to match, and
 * the hash combines them as 31 × key hash + source hash. updateDigest feeds the string's UTF-8
 * bytes before the source's own contribution, so the digest depends on both parts and on that
 * order.
 */
package app.core;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

class DigestKey implements Key {
    private final Key source;
    private final String key;

    public DigestKey(String key, Key source) {
        this.key = key;
        this.source = source;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DigestKey that = (DigestKey) o;

        if (!key.equals(that.key)) {
            return false;
        }
        if (!source.equals(that.source)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = key.hashCode();
        result = 31 * result + source.hashCode();
        return result;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) throws UnsupportedEncodingException {
        messageDigest.update(key.getBytes("UTF-8"));
        source.updateDigest(messageDigest);
    }

}
