/*
 * Post content unit of text, whose `type` is "text" unless reassigned.
 */
package com.netease.cartoonreader.transaction.data;

import androidx.annotation.NonNull;

public class PostTextUnit {

    //⚠️注意顺序
    public
    @NonNull
    String type = "text";
    public final String content;
    public int style;

    /**
     * `content` is final, so it is set only here.
     */
    public PostTextUnit(String content) {
        this.content = content;
    }
}
