package app.core;

/**
 * Content that a request can carry; {@link FileWritable} is the kind that writes itself to a stream.
 */
public interface ContentSource {
}
