/*
 * Immutable triple of name, type byte and field id. The no-argument form gives an empty name with
 * zero type and id, and toString gives a readable form.
 */
package app.core;

public class TField {
    public final String name;
    public final byte type;
    public final short id;

    public TField() {
        this("", (byte) 0, (short) 0);
    }

    public TField(String name, byte type, short id) {
        this.name = name;
        this.type = type;
        this.id = id;
    }

    @Override
    public String toString() {
        return "<TField name:'" + this.name + "' type:" + this.type + " field-id:" + this.id + ">";
    }
}
