/* Stand-in for the Weibo SDK (com.sina.weibo.sdk), which cannot be had here: it answers as Weibo does when its app is not installed. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/** The picture of a Weibo post. */
public class ImageObject {
    public Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        image = bitmap;
    }
}
