/*
 * Declares an interface that adds no members to BaseListener, giving it a separate type name.
 */
package app.core;

public interface ValueListener extends BaseListener {}
