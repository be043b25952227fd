/*
 * Declares Marker, an empty package-private annotation type with no members.
 */
package app.core;

@interface Marker {
}
