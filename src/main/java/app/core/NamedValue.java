/*
 * Holds a key, a value and a Labeled type behind the KeyValueItem accessors; getType returns the
 * handler passed to the constructor.
 */
package app.core;

public class NamedValue implements KeyValueItem {
    
    private Labeled handler;
    private String key;
    private Object value;

    public NamedValue(String key, Object value, Labeled Handler) {
        this.key = key;
        this.value = value;
        this.handler = Handler;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public Labeled getType() {
        return handler;
    }
}
