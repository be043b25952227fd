package app.core;

public interface Availability {
    /**
     * Declares a single abstract method, so a lambda can implement this interface.
     */
    boolean isAvailable();
}
