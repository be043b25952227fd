package app.core;

/**
 * The type that result code tables such as {@link ResultCodes} stand for.
 */
public interface ResultCodeContract {
}
