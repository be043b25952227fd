package app.core;

import com.bumptech.glide.load.resource.gif.GifDrawable;

public interface GifLoadListener {
    void onUiGetGif(GifDrawable result);
}
