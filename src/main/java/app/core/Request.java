package app.core;

/**
 * A Request represents and tracks a single load.
 */
public interface Request {

    void begin(LoadOptions options);

    void clear();

    RequestTarget getTarget();

    boolean isComplete();

    abstract class RequestFactory {
        /**
         * @param target the {@link RequestTarget} where resources should be loaded.
         * @return The request that should be used for the given target.
         */
        public abstract Request createRequest(RequestTarget target);
    }
}
