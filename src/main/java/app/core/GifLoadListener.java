package app.core;

/**
 * Callback that hands a GifResult to its implementer through onUiGetGif.
 */
public interface GifLoadListener {
    void onUiGetGif(GifResult result);
}
