/*
 * Mutable container pairing a label and a name with a payload of generic type; every field starts
 * null and is exposed through plain getters and setters.
 */
package app.core;

public class Holder<T> {

    private String label;
    private String name;
    private T payload;

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        label = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public T getPayload() {
        return payload;
    }

    public void setPayload(T value) {
        payload = value;
    }
}
