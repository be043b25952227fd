/*
 * Converts nothing: convert and decode return their argument unchanged and ignore the target type,
 * while supports defers to ConverterUtils.supports.
 */
package app.core;

import java.lang.reflect.Type;

public final class PassThroughConverter implements ResponseConverter, Converter2 {

    @Override
    public final boolean supports(Class<?> c) {
        return ConverterUtils.supports(c);
    }


    @Override
    public final Object convert(Object object) {
        return object;
    }

    @Override
    public final Object decode(Object object, Type t) {
        return object;
    }


}
