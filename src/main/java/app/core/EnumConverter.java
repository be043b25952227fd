/*
 * Turns enum values into their constant names and back, for any class that is an enum.
 */
package app.core;

import java.lang.reflect.Type;

public final class EnumConverter implements Serializer, Converter2 {
    @Override
    public final Object convert(Object value) {
        return ((Enum) value).name();
    }

    @Override
    public final Object deserialize(Object rawValue, Type fieldType) {
        // valueOf throws IllegalArgumentException when no constant has that name.
        return Enum.valueOf((Class) fieldType, rawValue.toString());
    }

    @Override
    public final boolean supports(Class<?> clazz) {
        return Enum.class.isAssignableFrom(clazz);
    }
}
