package app.core;

/**
 * Marks a call that goes to a content provider.
 */
public @interface ProviderCall {
}
