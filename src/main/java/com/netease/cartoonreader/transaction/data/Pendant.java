/*
 * Image and title pair. Each setter returns the same instance, so both fields can be set in one
 * chained expression.
 */
package com.netease.cartoonreader.transaction.data;

import androidx.annotation.NonNull;

public class Pendant {
    private String img; //图片
    private String title; //名称

    public String getImg() {
        return img;
    }

    /**
     * Returns `this` for chaining.
     */
    @NonNull
    public Pendant setImg(String img) {
        this.img = img;
        return this;
    }

    public String getTitle() {
        return title;
    }

    @NonNull
    public Pendant setTitle(String title) {
        this.title = title;
        return this;
    }
}
