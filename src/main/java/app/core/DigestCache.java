/*
 * Memoizes SHA-256 hex digests of keys in an LRU cache capped at 1000 entries. Each key feeds its
 * own bytes into the digest, and the hex string is kept for later calls.
 */
package app.core;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.bumptech.glide.util.LruCache;

class DigestCache {
  private final LruCache<Key, String> cache = new LruCache<>(1000);

  public String hash(Key digestible) {
    String digest;
    synchronized (cache) {
      digest = cache.get(digestible);
    }

    // On a miss the digest is computed outside the lock, so two threads missing on the same key
    // may both compute and store it.
    if (digest == null) {
      try {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        digestible.updateDigest(messageDigest);
        byte[] hashBytes = messageDigest.digest();

        digest = HexUtil.toHex(hashBytes);
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
      }

      synchronized (cache) {
        cache.put(digestible, digest);
      }
    }
    return digest;
  }
}
