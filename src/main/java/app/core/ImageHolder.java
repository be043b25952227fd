/*
 * Binds a topic row that shows its first pictures. The constructor finds one ImageView per given
 * id and fixes each at the width and height the list passes. bind first runs the base row's own
 * binding, then fills as many of those views as the topic has pictures and hides the rest. The
 * plain holder uses two ids; a subclass can pass more.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.MediaInfo;
import com.netease.cartoonreader.transaction.data.TopicInfo;
import com.netease.cartoonreader.view.topic.TopicListHolder;

/** A topic row with its first pictures, each shown at the size the list gives. */
public class ImageHolder extends TopicListHolder {
    private final ImageView[] images;
    private final int width;
    private final int height;

    public ImageHolder(View itemView, int width, int height) {
        this(itemView, width, height, new int[]{R.id.topic_img1, R.id.topic_img2});
    }

    protected ImageHolder(View itemView, int width, int height, int[] imageIds) {
        super(itemView);
        this.width = width;
        this.height = height;
        images = new ImageView[imageIds.length];
        for (int i = 0; i < imageIds.length; i++) {
            // Each id must be present in itemView's layout, since the found view is used at once.
            images[i] = (ImageView) itemView.findViewById(imageIds[i]);
            images[i].getLayoutParams().width = width;
            images[i].getLayoutParams().height = height;
        }
    }

    @Override
    public void bind(TopicInfo topic, int position, boolean refresh, boolean need) {
        super.bind(topic, position, refresh, need);
        // A topic with no picture list hides every view; a topic with three pictures in a two-view
        // holder shows only the first two.
        MediaInfo[] imgList = topic.imgList == null ? new MediaInfo[0] : topic.imgList;
        for (int i = 0; i < images.length; i++) {
            if (i < imgList.length) {
                images[i].setVisibility(View.VISIBLE);
                ImageLoader2.loadImageSized(images[i], imgList[i].url, 0, width, height);
            } else {
                images[i].setVisibility(View.GONE);
            }
        }
    }
}
