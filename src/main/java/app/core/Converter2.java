/*
 * Declares a type check plus a conversion, with no default behavior.
 */
package app.core;

public interface Converter2 {
   boolean supports(Class<?> type);

   Object convert(Object value);
}
