package app.core;

/**
 * Receives each match that {@link LinkHighlighter} finds: the pattern and the match's range, end exclusive.
 */
public interface HighlightListener {
    void highlight(String pattern, int start, int end);
}
