package app.core;

/**
 * Change notices passed between processes through a content provider.
 */
public final class ContentChangeNotifier {
    private ContentChangeNotifier() {
    }

    /** Told when the provider can't be reached or refuses the call. */
    public interface ErrorListener {
        void onError(Exception e);
    }
}
