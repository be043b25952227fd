package app.core;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * An immutable byte string composed of segments of byte arrays, taken from a buffer. It is
 * implemented as an array of segments, plus a directory in two halves that describes how the
 * segments compose this byte string.
 *
 * <p>The first half of the directory is the cumulative byte count of the corresponding segment. For
 * example, the segment sizes {@code [4, 4, 4, 4, 4]} would yield the cumulative sizes {@code [4, 8,
 * 12, 16, 20]}.
 *
 * <p>The second half of the directory is the start position of each segment within its array in
 * {@link #segments}. The lengths of the segments are encoded by subtracting the cumulative sizes.
 */
final class SegmentedByteString extends ByteString2 {
  /**
   * The byte arrays of the segments, one element for each segment.
   */
  final transient byte[][] segments;

  /**
   * The segment directory in two halves. The first half holds the cumulative byte counts of each
   * segment. The second half holds the start position of each segment within its array in
   * {@link #segments}.
   */
  final transient int[] directory;

  /**
   * The segment arrays are referenced, not copied, and each used segment is flagged shared.
   */
  SegmentedByteString(Buffer2 buffer, int byteCount) {
    super(null);
    // byteCount must lie within the buffer's size.
    Util.checkOffsetAndCount(buffer.size, 0, byteCount);

    // Walk through the buffer to count how many segments we'll need.
    int offset = 0;
    int segmentCount = 0;
    // The loop stops once byteCount is covered, so the last segment may be used only in part.
    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
      // An empty segment would give a zero-length directory entry, so none may appear.
      if (s.limit == s.pos) {
        throw new AssertionError("s.limit == s.pos");
      }

      offset += s.limit - s.pos;
      segmentCount++;
    }

    // Walk through the buffer again to assign the segments and their directory.
    this.segments = new byte[segmentCount][];
    this.directory = new int[segmentCount * 2];
    offset = 0;
    segmentCount = 0;
    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
      byte[] de = s.data;
      segments[segmentCount] = de;
      offset += s.limit - s.pos;
      // Example: segment sizes 4, 4, 4 with byteCount 10 give cumulative counts [4, 8, 10].
      if (offset > byteCount) {
        offset = byteCount; // Despite sharing more bytes, only report having up to byteCount.
      }
      directory[segmentCount] = offset;
      // Bytes before s.pos are not content, so each segment's start inside its array is recorded.
      directory[segments.length + segmentCount] = s.pos;
      s.shared = true;
      segmentCount++;
    }
  }

  @Override public String decodeUtf8() {
    return toByteString().decodeUtf8();
  }

  @Override public String decodeWith(Charset charset) {
    return toByteString().decodeWith(charset);
  }

  @Override public String toBase64() {
    return toByteString().toBase64();
  }

  @Override public String toHex() {
    return toByteString().toHex();
  }

  @Override public ByteString2 toAsciiLowercase() {
    return toByteString().toAsciiLowercase();
  }

  @Override public ByteString2 toAsciiUppercase() {
    return toByteString().toAsciiUppercase();
  }

  @Override public ByteString2 md5() {
    return toByteString().md5();
  }

  @Override public ByteString2 sha1() {
    return toByteString().sha1();
  }

  @Override public ByteString2 sha256() {
    return toByteString().sha256();
  }

  @Override public ByteString2 combineWith(ByteString2 other) {
    return toByteString().combineWith(other);
  }

  @Override public ByteString2 combineBefore(ByteString2 other) {
    return toByteString().combineBefore(other);
  }

  @Override public String toBase64Url() {
    return toByteString().toBase64Url();
  }

  @Override public ByteString2 substringFrom(int beginIndex) {
    return toByteString().substringFrom(beginIndex);
  }

  @Override public ByteString2 substringRange(int beginIndex, int endIndex) {
    return toByteString().substringRange(beginIndex, endIndex);
  }

  @Override public byte byteAt(int pos) {
    // Checks pos against the total size, which is the last cumulative count.
    Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
    int segmentIndex = segmentIndex(pos);
    // Bytes held by all earlier segments; subtracting it gives pos relative to this segment.
    int segmentOffset = segmentIndex == 0 ? 0 : directory[segmentIndex - 1];
    int segmentPos = directory[segments.length + segmentIndex];
    return segments[segmentIndex][pos - segmentOffset + segmentPos];
  }

  /** Returns the index of the segment that contains {@code pos}.  */
  private int segmentIndex(int pos) {
    // Searching for pos + 1 finds the first segment whose cumulative count exceeds pos. With
    // counts [4, 8, 12], pos 3 finds index 0 and pos 4 gets insertion point 1.
    int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
    return i >= 0 ? i : ~i;
  }

  @Override public int size() {
    return directory[segments.length - 1];
  }

  @Override public byte[] toByteArray() {
    byte[] result = new byte[directory[segments.length - 1]];
    int resultPos = 0;
    for (int s = 0, pos = segments.length; s < pos; s++) {
      int segmentPos = directory[pos + s];
      int nextSegmentOffset = directory[s];
      // Each segment's length is its cumulative count minus the previous one.
      int segmentSize = nextSegmentOffset - resultPos;
      System.arraycopy(segments[s], segmentPos, result, resultPos, segmentSize);
      resultPos = nextSegmentOffset;
    }
    return result;
  }

  @Override public ByteBuffer asByteBuffer() {
    // Wraps a fresh copy, read-only, so the shared segment arrays are never exposed.
    return ByteBuffer.wrap(toByteArray()).asReadOnlyBuffer();
  }

  @Override public void write(OutputStream out) throws IOException {
    if (out == null) throw new IllegalArgumentException("out == null");

    int segmentOffset = 0;
    int s = 0;
    for (int pos = segments.length; s < pos; s++) {
      int segmentPos = directory[pos + s];
      int nextSegmentOffset = directory[s];
      out.write(segments[s], segmentPos, nextSegmentOffset - segmentOffset);
      segmentOffset = nextSegmentOffset;
    }
  }

  @Override void writeSegmentsTo(Buffer2 buffer) {
    int segmentOffset = 0;
    int s = 0;
    for (int pos = segments.length; s < pos; s++) {
      int segmentPos = directory[s + pos];
      int nextSegmentOffset = directory[s];
      // The new segment points into this string's array; its limit is its start plus this
      // segment's length.
      Segment segment = new Segment(segments[s], segmentPos,
          segmentPos + nextSegmentOffset - segmentOffset, true, false);
      // In an empty buffer the first segment links to itself as a one-element circular list.
      if (buffer.head == null) {
        segment.prev = segment.next = segment;
        buffer.head = segment;
      } else {
        buffer.head.prev.push(segment);
      }
      segmentOffset = nextSegmentOffset;
    }
    // After the loop segmentOffset equals size(), the number of bytes appended.
    buffer.size += (long) segmentOffset;
  }

  @Override public boolean rangeEquals(
      int offset, ByteString2 other, int otherOffset, int byteCount) {
    // Out-of-range offsets return false rather than throwing; comparing against size() - byteCount
    // avoids overflowing offset + byteCount.
    if (offset < 0 || offset > size() - byteCount) {
      return false;
    }
    for (int s = segmentIndex(offset); byteCount > 0; s++) {
      int segmentOffset = s == 0 ? 0 : directory[s - 1];
      // Reduces to min(byteCount, directory[s] - offset): the bytes left in this segment from
      // offset. Example: counts [4, 8], offset 6, byteCount 5 gives 2.
      int segmentSize = Math.min(byteCount, segmentOffset + (directory[s] - segmentOffset) - offset);
      int segmentPos = directory[segments.length + s];
      if (!other.rangeEquals(otherOffset, segments[s], offset - segmentOffset + segmentPos,
          segmentSize)) {
        return false;
      }
      offset += segmentSize;
      otherOffset += segmentSize;
      byteCount -= segmentSize;
    }
    return true;
  }

  @Override public boolean rangeEquals(
      int offset, byte[] other, int otherOffset, int byteCount) {
    // The byte array's range is checked too, so a short array gives false.
    if (offset < 0 || offset > size() - byteCount
        || otherOffset < 0 || otherOffset > other.length - byteCount) {
      return false;
    }
    for (int s = segmentIndex(offset); byteCount > 0; s++) {
      int segmentOffset = s == 0 ? 0 : directory[s - 1];
      int segmentSize = Math.min(byteCount, segmentOffset + (directory[s] - segmentOffset) - offset);
      int segmentPos = directory[segments.length + s];
      if (!Util.arrayRangeEquals(segments[s], offset - segmentOffset + segmentPos,
          other, otherOffset, segmentSize)) {
        return false;
      }
      offset += segmentSize;
      otherOffset += segmentSize;
      byteCount -= segmentSize;
    }
    return true;
  }

  @Override public int indexOf(byte[] other, int fromIndex) { 
    return toByteString().indexOf(other, fromIndex);
  }

  @Override public int lastIndexOf(byte[] other, int fromIndex) {
    return toByteString().lastIndexOf(other, fromIndex);
  }

  /**
   * Operations that delegate here copy every byte into a flat ByteString2 on each call.
   */
  private ByteString2 toByteString() {
    return new ByteString2(toByteArray());
  }

  @Override byte[] internalArray() {
    return toByteArray();
  }

  @Override public boolean equals(Object o) {
    // Compares content with any ByteString2, whatever its layout.
    return o == this || o instanceof ByteString2 && ((ByteString2) o).size() == size()
        && rangeEquals(0, (ByteString2) o, 0, size());
  }

  @Override public int hashCode() {
    // 0 means not yet computed, so content whose hash is 0 is recomputed on every call.
    int result = hash;
    if (result != 0) return result;

    result = 1;
    int segmentOffset = 0;
    for (int s = 0, pos = segments.length; s < pos; s++) {
      byte[] segment = segments[s];
      int segmentPos = directory[pos + s];
      int nextSegmentOffset = directory[s];

      for (int i = segmentPos, limit = segmentPos + (nextSegmentOffset - segmentOffset);
           i < limit; i++) {
        // Visits bytes in the same order as toByteArray, so layout does not change the hash.
        result = 31 * result + segment[i];
      }
      segmentOffset = nextSegmentOffset;
    }
    hash = result;
    return result;
  }

  @Override public String toString() {
    return toByteString().toString();
  }

  /** Returns a plain byte string holding the same bytes. */
  private Object writeReplace() {
    return toByteString();
  }
}
