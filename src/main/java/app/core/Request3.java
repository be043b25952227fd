package app.core;

/** The request a {@link RequestBuilder5} builds. */
public abstract class Request3 {
}
