/*
 * Turns a byte array into a String by decoding a UTF-8 layout in which every byte has been XORed
 * with a small mask. The resulting chars then pass through a per-thread cache, so repeated
 * contents return the same String instance. decode always supplies offset 0, the full length and
 * UTF-8, which selects the hand-written decoder in decodeBytes. Malformed sequences produce U+FFFD
 * (65533) rather than an exception.
 */
package app.core;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public class StringDecoder {
    private static final char REPLACEMENT_CHAR = (char) 65533;
    private static final char[] XOR_KEY = "B71A30E91DAFE8B36C4510DAD3CB67EF".toCharArray();
    private static final char[] EMPTY_CHARS = new char[0];
    /**
     * One StringCache per thread, so intern needs no locking.
     */
    private static final ThreadLocal<StringCache> threadCache = new ThreadLocal<StringCache>() {
        @Override
        protected StringCache initialValue() {
            return newCache();
        }

        protected StringCache newCache() {
            return new StringCache();
        }
    };
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * A direct-mapped cache of 128 slots: each char sequence hashes to one slot, and a different
     * sequence landing on an occupied slot evicts the old entry.
     */
    static final class StringCache {
        final String[] buckets;

        private StringCache() {
            this.buckets = new String[128];
        }

        private static boolean matches(String value, char[] charuf, int start, int count) {
            if (value.length() != count) {
                return false;
            }
            for (int i = 0; i < count; i++) {
                if (charuf[start + i] != value.charAt(i)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Computes the String.hashCode-style sum h * 31 + c, spreads its high bits down with
         * shifts and XORs, and masks with 127. It returns the cached String on an exact char
         * match, otherwise it creates and stores a new one.
         */
        String intern(char[] charuf, int start, int count) {
            int hash = 0;
            for (int i = start; i < start + count; i++) {
                hash = (hash * 31) + charuf[i];
            }
            int hash2 = (hash ^ (hash >>> 20)) ^ (hash >>> 12);
            String[] strArr = this.buckets;
            int bucket = (hash2 ^ ((hash2 >>> 7) ^ (hash2 >>> 4))) & (strArr.length - 1);
            String bucketValue = strArr[bucket];
            if (bucketValue != null && matches(bucketValue, charuf, start, count)) {
                return bucketValue;
            }
            String newValue = new String(charuf, start, count);
            this.buckets[bucket] = newValue;
            return newValue;
        }
    }

    private static String decodeBytes(byte[] bytes, int offset, int length, Charset encoding) {
        char[] cs;
        // OR-ing offset and length gives a negative value when either is negative, so one test
        // covers both.
        if ((offset | length) < 0 || length > bytes.length - offset) {
            throw new StringIndexOutOfBoundsException("length=" + bytes.length + "; regionStart=" + offset + "; regionLength=" + length);
        }
        int count;
        if (encoding.name().equals("UTF-8")) {
            char[] cs2 = new char[length];
            int i = offset;
            int end = offset + length;
            count = 0;
            // single bytes are masked with 5, multi-byte sequences with 15
            outer:
            while (i < end) {
                int next = i + 1;
                byte by = bytes[i];
                if ((by & 128) == 0) {
                    cs2[count++] = (char) (by ^ 5);
                    i = next;
                    continue;
                }
                byte lead = (byte) (by ^ 15);
                // After unmasking, the lead byte's high bits choose how many continuation bytes
                // follow: 110xxxxx means 1, 1110xxxx 2, 11110xxx 3, 111110xx 4, 1111110x 5.
                // Anything else becomes U+FFFD.
                if (lead != 0 && (lead & 224) == 192 || (lead & 240) == 224 || (lead & 248) == 240
                        || (lead & 252) == 248 || (lead & 254) == 252) {
                    int extra;
                    if ((lead & 240) == 224) {
                        extra = 2;
                    } else if ((lead & 248) == 240) {
                        extra = 3;
                    } else if ((lead & 252) == 248) {
                        extra = 4;
                    } else if ((lead & 254) == 252) {
                        extra = 5;
                    } else {
                        extra = 1;
                    }
                    // A sequence cut short by the end of the region yields one U+FFFD and skips
                    // only the lead byte.
                    if (next + extra <= end) {
                        // Keeps the payload bits of the lead byte: with extra 2, lead 226 gives
                        // 226 & 15 = 2.
                        int value = lead & (31 >> (extra - 1));
                        for (int j = 0; j < extra; j++) {
                            byte cont = (byte) (bytes[next] ^ 15);
                            // On a bad continuation byte, i is set to that byte so it is reread as
                            // a new lead.
                            if ((cont & 192) != 128) {
                                cs2[count++] = REPLACEMENT_CHAR;
                                i = next;
                                continue outer;
                            }
                            value = (value << 6) | (cont & 63);
                            next++;
                        }
                        // Values from 55296 to 57343 are rejected unless they came from a
                        // three-byte sequence (extra 2).
                        if (extra != 2 && value >= 55296 && value <= 57343) {
                            cs2[count++] = REPLACEMENT_CHAR;
                        } else if (value > 1114111) {
                            cs2[count++] = REPLACEMENT_CHAR;
                        } else if (value < 65536) {
                            cs2[count++] = (char) value;
                        } else {
                            // Splits a code point above 65535 into a surrogate pair: 128512 gives
                            // low 62976, a high char of 55296 | 0 | 61 = 55357 and a low char of
                            // 512 | 56320 = 56832.
                            int low = value & 65535;
                            cs2[count++] = (char) (55296 | (((((value >> 16) & 31) - 1) & 65535) << 6) | (low >> 10));
                            cs2[count++] = (char) ((low & 1023) | 56320);
                        }
                    } else {
                        cs2[count++] = REPLACEMENT_CHAR;
                    }
                } else {
                    cs2[count++] = REPLACEMENT_CHAR;
                }
                i = next;
            }
            // Multi-byte sequences yield fewer chars than bytes, so the buffer is trimmed unless
            // every byte was a single-byte char.
            if (count == length) {
                cs = cs2;
            } else {
                cs = new char[count];
                System.arraycopy(cs2, 0, cs, 0, count);
            }
        } else {
            for (int k = 0; k < bytes.length; k++) {
                bytes[k] = (byte) (XOR_KEY[k % XOR_KEY.length] ^ bytes[k]);
            }
            CharBuffer cb = encoding.decode(ByteBuffer.wrap(bytes, offset, length));
            count = cb.length();
            if (count > 0) {
                cs = new char[count];
                System.arraycopy(cb.array(), 0, cs, 0, count);
            } else {
                cs = EMPTY_CHARS;
            }
        }
        return threadCache.get().intern(cs, offset, count);
    }

    public static String decode(byte[] bytes) {
        return decodeBytes(bytes, 0, bytes.length, UTF8);
    }
}
