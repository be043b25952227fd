package app.core;

import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * The GIF that the image loader hands its GifLoadListener: Glide's GifDrawable under the app's name
 * (the decoders and request builders of the image library decode into it), made from the drawable
 * that Glide loaded. getData() holds the GIF file's bytes.
 */
public class GifResult extends GifDrawable {

    public GifResult(GifDrawable loaded) {
        super(loaded, loaded.getFirstFrame(), loaded.getFrameTransformation());
    }
}
