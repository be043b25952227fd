/* Stand-in for the Weibo SDK (com.sina.weibo.sdk), which cannot be had here: it answers as Weibo does when its app is not installed. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/** A web page a Weibo post links to, with its title, description and thumbnail. */
public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;
    public Bitmap thumb;

    public void setThumbImage(Bitmap bitmap) {
        thumb = bitmap;
    }
}
