package app.core;

import android.widget.ImageView;

public class DrawableImageTarget extends ImageViewTarget<DrawableResource> {

    private static final float ASPECT_TOLERANCE = 0.05f;
    private DrawableResource animatable;
    private int loopCount;

    public DrawableImageTarget(ImageView view) {
        this(view, -1);
    }

    public DrawableImageTarget(ImageView view, int loopCount) {
        super(view);
        this.loopCount = loopCount;
    }

    @Override
    public void setResource(DrawableResource resource, Transition<? super DrawableResource> transition) {
        if (!resource.isSquare()) {
            float viewRatio = view.getWidth() / (float) view.getHeight();
            float drawableRatio = resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();

            if (Math.abs(viewRatio - 1f) <= ASPECT_TOLERANCE && Math.abs(drawableRatio - 1f) <= ASPECT_TOLERANCE) {
                resource = new SquaringDrawable(resource, view.getWidth());
            }
        }

        super.setResource(resource, transition);
        animatable = resource;
        resource.setLoopCount(loopCount);
        resource.start();
    }

    @Override
    protected void setDrawable(DrawableResource drawable) {
        view.setImageDrawable(drawable);
    }

    @Override
    public void start() {
        if (animatable != null) {
            animatable.start();
        }
    }

    @Override
    public void stop() {
        if (animatable != null) {
            animatable.stop();
        }
    }
}
