package app.core;

/**
 * Turns a request's raw answer into the value its subscriber receives.
 */
public interface ResponseConverter {
    Object convert(Object response);
}
