package app.core;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * ByteBuffer helpers
 */
public final class ByteBufferUtil {
  private ByteBufferUtil() {
  }

  /**
   * Wrap {@code buffer} in a {@link ByteString} without copying its content. */
  public static ByteString fromBuffer(ByteBuffer buffer) {
    if (buffer.hasArray()) {
      // The backing array may start before this buffer's content. The view begins at arrayOffset
      // plus position and covers the remaining bytes.
      int offset = buffer.arrayOffset();
      return ByteString.wrap(buffer.array(), offset + buffer.position(),
          buffer.remaining());
    }

    // Buffers without an accessible array, such as direct buffers, are wrapped instead.
    return new ByteBufferByteString(buffer);
  }

  public static void writeTo(ByteString bString, OutputSink sink) throws IOException {
    bString.writeTo(sink);
  }
}
