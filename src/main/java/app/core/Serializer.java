package app.core;

import java.lang.reflect.Type;

/**
 * Turns a stored value back into a field's type.
 */
public interface Serializer {
    Object deserialize(Object rawValue, Type fieldType);
}
