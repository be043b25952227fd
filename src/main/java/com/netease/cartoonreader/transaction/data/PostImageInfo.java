package com.netease.cartoonreader.transaction.data;

import app.core.CommentImage;

/**
 * An image of a post or comment: its address (a local path until it is uploaded) and its original size;
 * the same data as the comment's {@link CommentImage}, so a drafted image goes with the comment it becomes.
 */
public class PostImageInfo extends CommentImage {

    public PostImageInfo(int width, int height, String url) {
        super(width, height, url);
    }
}
