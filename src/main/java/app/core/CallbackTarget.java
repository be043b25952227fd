package app.core;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * A target without a view: the loaded resource goes to {@link #onResourceReady(Object, Transition)}.
 */
public abstract class CallbackTarget<T> extends SimpleTarget<T> {

    @Override
    @SuppressWarnings("unchecked")
    public final void onResourceReady(T resource, GlideAnimation<? super T> animation) {
        onResourceReady(resource, animation instanceof Transition ? (Transition<? super T>) animation : null);
    }

    public abstract void onResourceReady(T resource, Transition<? super T> transition);
}
