package app.core;

/** What a {@link Request} is begun with. */
public class LoadOptions {
}
