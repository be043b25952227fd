/*
 * Lets a model build the Lottie Content drawn for a given layer, or return null.
 */
package app.core;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.layer.BaseLayer;

interface ContentModel {
    @Nullable
    Content resolve(LottieDrawable drawable, BaseLayer layer);
}
