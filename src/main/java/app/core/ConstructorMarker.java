package app.core;

/**
 * Marks the synthetic constructor that a companion or default-argument call goes through.
 */
public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
