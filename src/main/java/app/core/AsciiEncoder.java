/*
 * Consumes input characters while the mode selector keeps returning mode 5, marking the new mode
 * when it changes. It then writes them behind a length header, or behind a zero placeholder when
 * neither input nor room remains, and scrambles each written character by its output position.
 */
package app.core;

final class AsciiEncoder implements CountingCallback {

  @Override
  public int getCount() {
    return 5;
  }

  @Override
  public void setCallback(CharScanner context) {
    StringBuilder msg = new StringBuilder();
    msg.append('\0'); // chars.length indicator
    while (context.hasMore()) {
      char c = context.peekChar();
      msg.append(c);
      context.position++;

      int nc = TextEncoder.selectEncodingMode(context.getText(), context.position, getCount());
      if (nc != getCount()) {
        context.setMark(nc);
        break;
      }
    }

    int len = msg.length() - 1;

    int capacity = context.getOutputLength() + len + 1;
    context.ensureCapacity(capacity);

    boolean rest = context.getLookahead().remaining() - capacity > 0;

    if (context.hasMore() || rest) {
      // Lengths up to 249 take one char. Longer ones take two: for example, 300 gives 300/250+249
      // = 250, then 300%250 = 50.
      if (len <= 249) {
        msg.setCharAt(0, (char) len);
      } else if (len <= 1555) {
        msg.setCharAt(0, (char) (len / 250 + 249));
        msg.insert(1, (char) (len % 250));
      } else {
        throw new IllegalStateException("Message length not in valid ranges: " + len);
      }
    }

    for (int i = 0, c = msg.length(); i < c; i++) {
      char value = randomizePadChar(msg.charAt(i), context.getOutputLength() + 1);
      context.appendChar(value);
    }
  }

  private static char randomizePadChar(char ch, int pos) {
    // For example, position 1 gives pad 150, so char 10 becomes 160. Sums above 255 wrap by
    // subtracting 256.
    int pad = 1 + ((149 * pos) % 255);
    int tmp = ch + pad;
    return (char) (tmp <= 255 ? tmp : tmp - 256);
  }
}
