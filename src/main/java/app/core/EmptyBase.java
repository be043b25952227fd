/*
 * Member-less base class, extended by DefaultStrings.
 */
package app.core;

public class EmptyBase {
}
