/*
 * Declares an empty, package-private class.
 */
package app.core;

class PushTypeMap {
}
