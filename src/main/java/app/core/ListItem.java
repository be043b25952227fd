package app.core;

/**
 * An item of a list that a {@link ViewFactory} makes views for.
 */
public interface ListItem {
}
