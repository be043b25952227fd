/*
 * Holds one final string reference; the no-argument constructor supplies an empty string.
 */
package app.core;

/**
 * String包装对象
 */
public final class StringBox {
    public final String value;

    public StringBox() {
        this("");
    }

    public StringBox(String string) {
        this.value = string;
    }
}
