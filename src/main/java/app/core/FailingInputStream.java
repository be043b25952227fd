package app.core;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that throws an IOException every time you read from it.
 */
public class FailingInputStream extends InputStream {
  
  private final IOException error;
  
  /**
   * Construct an input stream that throws a specific exception every time you read from it.
   * 
   * @param error the exception to throw
   */
  public FailingInputStream(IOException error) {
    this.error = error;
  }
  
  /**
   * Construct an input stream that throws a generic IOException every time you read from it.
   */
  public FailingInputStream() {
    this(new IOException("Broken input stream"));
  }

  @Override
  public int read() throws IOException {
    throw this.error;
  }
  
  @Override
  public int available() throws IOException {
    throw this.error;
  }
  
  @Override
  public long skip(long n) throws IOException {
    throw this.error;
  }
  
  @Override
  public void reset() throws IOException {
    throw this.error;
  }
  
  @Override
  public void close() throws IOException {
    throw this.error;
  }
}
