/*
 * Mutable record of a named item's start and end positions and its optional label.
 */
package app.core;

public class ItemState {

  public final String name;
  public int startPos;
  public int endPos;
  public @Nullable String label;

  public ItemState(String name) {
    this.name = name;
  }

  public ItemState(String name, int startPos, int endPos) {
    this.name = name;
    this.startPos = startPos;
    this.endPos = endPos;
  }

  /**
   * Copies everything except the name, which is final and keeps its constructor value.
   */
  public void copyFrom(@NonNull ItemState other) {
    this.startPos = other.startPos;
    this.endPos = other.endPos;
    this.label = other.label;
  }
}
