/*
 * Keeps a stack of reusable okio segments, linked through their next field and guarded by the
 * class lock: take pops one or allocates a new segment, and recycle resets and pushes back a
 * detached, unshared segment unless the pool is full.
 */
package app.core;

import javax.annotation.Nullable;
import okio.Segment;

/** Pool of recycled segments, capped at 64 KiB. */
final class BufferPool {
  private BufferPool() {
  }

  static final long MAX_POOL_SIZE = 64 * 1024;

  static @Nullable Segment head;

  static long poolSize;


  static Segment take() {
    synchronized (BufferPool.class) {
      if (head != null) {
        Segment result = head;
        head = result.next;
        result.next = null;
        poolSize -= 8192L;
        return result;
      }
    }

    return new Segment();
  }


  static void recycle(Segment segment) {
    if (segment.next != null || segment.prev != null) throw new IllegalArgumentException();
    if (segment.shared) return;

    synchronized (BufferPool.class) {
      // Each pooled segment counts as 8192 bytes, so at most eight fit under the 65536 cap and a
      // ninth is dropped.
      if (poolSize + 8192L > MAX_POOL_SIZE) return;
      poolSize += 8192L;
      segment.next = head;
      segment.pos = segment.limit = 0;
      head = segment;
    }
  }
}
