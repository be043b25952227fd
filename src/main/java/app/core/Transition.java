package app.core;

import com.bumptech.glide.request.animation.GlideAnimation;

/**
 * The animation Glide hands to a target with a loaded resource.
 */
public interface Transition<R> extends GlideAnimation<R> {
}
