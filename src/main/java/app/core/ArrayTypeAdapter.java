/*
 * Converts between Java arrays and JSON-style values in both directions. The one-argument convert
 * turns an Object[] into a List by passing each element through ValueSerializer.serialize. The
 * two-argument convert turns an a_2 into a new Java array whose element type comes from the
 * requested array class, converting each element with JsonConverter.convertValue. supports accepts
 * any array class, primitive or not.
 */
package app.core;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.alipay.a_2;

public final class ArrayTypeAdapter implements Serializer, Converter2 {
    @Override
    public final Object convert(Object jsonArray) {
        // The cast requires an array of references. A primitive array such as int[] fails here
        // with ClassCastException, even though supports returns true for it.
        Object[] items = (Object[]) jsonArray;
        // The result keeps the source order, and an empty array gives an empty list.
        List list = new ArrayList();
        for (Object item : items) {
            list.add(ValueSerializer.serialize(item));
        }
        return list;
    }

    @Override
    public final Object convert(Object jsonArray, Type componentType) {
        // The class is matched exactly with equals, so a subclass of a_2 or any other input
        // returns null rather than an array.
        if (!jsonArray.getClass().equals(a_2.class)) {
            return null;
        }
        a_2 array = (a_2) jsonArray;
        // Checked before any element is read. A target such as List<String>[] arrives as a
        // GenericArrayType and is rejected outright, because it carries no Class to build the
        // array from.
        if (componentType instanceof GenericArrayType) {
            throw new IllegalArgumentException("Does not support generic array!");
        }
        // The componentType argument is the array class itself, and getComponentType takes its
        // element class. For example, String[].class gives String.class, and the new array is a
        // String[] of length a().
        Class<?> type = ((Class) componentType).getComponentType();
        int length = array.a();
        Object result = Array.newInstance(type, length);
        for (int index = 0; index < length; index++) {
            // Each element is converted to the element class before Array.set stores it. If the
            // converted value doesn't fit the element type, Array.set throws
            // IllegalArgumentException.
            Array.set(result, index, JsonConverter.convertValue(array.a(index), type));
        }
        return result;
    }

    @Override
    public final boolean supports(Class<?> clz) {
        return clz.isArray();
    }
}
