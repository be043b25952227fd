package app.core;

/**
 * A page that loads its content when asked.
 */
public interface LoadListener {
    void onLoad();
}
