package app.core;

/**
 * An extra gate a pull container asks before it lets the user pull.
 */
public interface ExtraConditionListener {
    boolean isMet();
}
