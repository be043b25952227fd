/*
 * Pairs two Class objects as a mutable key whose equality and hash depend on both, in order.
 * equals and hashCode dereference both fields, so they must be set through the constructor or
 * setClasses before either is called.
 */
package app.core;

/**
 * Key that holds a pair of object classes.
 */
public class MultiClassKey {
  private Class<?> first;
  private Class<?> second;

  public MultiClassKey() {}

  public MultiClassKey(Class<?> first, Class<?> second) {
    setClasses(first, second);
  }

  /**
   * Changing the classes changes hashCode, so a key should not be altered while it is stored in a
   * hash-based collection.
   */
  public void setClasses(Class<?> first, Class<?> second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public String toString() {
    return "MultiClassKey{" +
        "first=" + first +
        ", second=" + second +
        '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    MultiClassKey that = (MultiClassKey) o;

    if (!first.equals(that.first)) return false;
    return second.equals(that.second);
  }

  @Override
  public int hashCode() {
    int result = first.hashCode();
    result = 31 * result + second.hashCode();
    return result;
  }
}
