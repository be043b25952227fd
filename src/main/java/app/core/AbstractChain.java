package app.core;

/**
 * The base of the request chains: holds the source whose progress can be heard, when it is a
 * ListenableSource.
 */
public abstract class AbstractChain {

    protected Object listenable;
}
