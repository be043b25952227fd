package app.core;

import android.view.View;

import com.netease.cartoonreader.R;

/** A topic row with three or more pictures: the first three share the row's width. */
public class ImageGroupHolder extends ImageHolder {

    public ImageGroupHolder(View itemView, int width, int height) {
        super(itemView, width, height, new int[]{R.id.topic_img1, R.id.topic_img2, R.id.topic_img3});
    }
}
