package app.core;

import com.bumptech.glide.load.engine.Resource;

/**
 * The resource that holds a decoded image, a bitmap or a gif; recycling it recycles what it holds.
 */
public class ResourceWrapper implements Resource<ImageResourceHolder> {

    private final ImageResourceHolder data;

    public ResourceWrapper(ImageResourceHolder data) {
        this.data = data;
    }

    @Override
    public ImageResourceHolder get() {
        return data;
    }

    @Override
    public int getSize() {
        return data.getSize();
    }

    @Override
    public void recycle() {
        if (data.getBitmapResource() != null) {
            data.getBitmapResource().recycle();
        }
        if (data.getGifResource() != null) {
            data.getGifResource().recycle();
        }
    }
}
