/*
 * Holds a request body in an in-memory buffer that is filled at construction. Its length is known
 * only after interceptRequest has closed the sink and measured the buffer, and writeTo then copies
 * the buffered bytes into the outgoing sink.
 */
package app.core;

import java.io.IOException;

final class BufferedRequestBody extends BaseRequestBody {

  private final Buffer2 buffer = new Buffer2();
  /**
   * Stays -1 until interceptRequest measures the buffer.
   */
  private long contentLength = -1;

  BufferedRequestBody(long contentLength) {
    fill(buffer, contentLength);
  }

  @Override public long getContentLength() {
    return contentLength;
  }

  @Override public HttpRequest interceptRequest(HttpRequest request) throws IOException {
    if (request.getHeader(StringDecoder.decode(new byte[]{})) != null) {
      return request;
    }
    sink().close();
    contentLength = buffer.size();
    return request.newBuilder()
        .removeHeader(StringDecoder.decode(new byte[]{}))
        .setHeader(StringDecoder.decode(new byte[]{}), Long.toString(buffer.size()))
        .build();
  }

  @Override public void writeTo(BufferedSink mSink) {
      buffer.copyTo(mSink.buffer(),0,buffer.size());
  }
}
