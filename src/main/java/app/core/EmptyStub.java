/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package app.core;

public class EmptyStub {
}
