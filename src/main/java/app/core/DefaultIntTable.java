/*
 * Huffman table whose constructor only allocates a zero-filled 17-entry values array.
 */
package app.core;

public class DefaultIntTable extends HuffmanTable {
  public DefaultIntTable() {
    values = new int[17];
  }
}
