/*
 * Private message image payload holding one final image.
 */
package com.netease.cartoonreader.transaction.data;

public class PrivateMessageImgContent {
    public PrivateMessageImgContent(PostImageInfo img) {
        this.img = img;
    }

    public final PostImageInfo img;
}
