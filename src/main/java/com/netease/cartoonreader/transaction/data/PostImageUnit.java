/*
 * Post content unit holding images, whose `type` is fixed to "img" unless reassigned.
 */
package com.netease.cartoonreader.transaction.data;

import androidx.annotation.NonNull;

public class PostImageUnit {

    //⚠️注意顺序
    public
    @NonNull
    String type = "img";
    public PostImageInfo imgs[];
    public int style;

    /**
     * Wraps the single image given into a new one-element `imgs` array.
     */
    public PostImageUnit(PostImageInfo img) {
        imgs = new PostImageInfo[1];
        imgs[0] = img;
    }
}
