package app.core;

import androidx.annotation.RequiresApi;

import android.util.FloatProperty;

/**
 * A named float property that can be read from and written to an object.
 *
 * @param <T> The class on which the property is declared.
 */
public abstract class FloatPropertyCompat<T> {
    /** Name of the property */
    final String name;
    /**
     * Constructs an {@link FloatPropertyCompat} with a name.
     *
     * @param name Name of the property
     */
    public FloatPropertyCompat(String name) {
        this.name = name;
    }

    /**
     * Returns a {@link FloatPropertyCompat} wrapping a {@link FloatProperty}. Calls
     * {@link FloatProperty#setValue(Object, float)} and {@link FloatProperty#get(Object)} for the
     * setter and getter.
     *
     * @param floatProperty The property to wrap.
     * @param <T> The type on which {@code floatProperty} is operating on.
     * @return a {@link FloatPropertyCompat} that wraps an existing {@link FloatProperty}.
     */
    @RequiresApi(api = 24)
    public static <T> FloatPropertyCompat<T> create(final FloatProperty<T> floatProperty) {
        return new FloatPropertyCompat<T>(floatProperty.getName()) {
            @Override
            public void setValue(T object, float value) {
                floatProperty.setValue(object, value);
            }

            @Override
            public float getValue(T object) {
                return floatProperty.get(object);
            }
        };
    }

    /**
     * Sets the value of the property on the given object.
     *
     * @param object The object whose property is to be set.
     * @param value The new value of the property.
     */
    abstract public void setValue(T object, float value);

    /**
     * Returns the current value of the property on the given object.
     *
     * @param object The object to query.
     */
    abstract public float getValue(T object);
}
