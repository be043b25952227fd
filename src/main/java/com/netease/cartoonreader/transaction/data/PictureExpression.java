/*
 * Expression image entry made of a key, a title and an image URL. Each setter returns the same
 * instance, so callers can build one in a single chained expression.
 */
package com.netease.cartoonreader.transaction.data;

import androidx.annotation.NonNull;

public class PictureExpression {

    private String key; //表情key
    private String title; //表情标题
    private String url; //表情图片

    public String getKey() {
        return key;
    }

    /**
     * Returns `this`, e.g. `new PictureExpression().setKey("k").setUrl("u")` sets two fields in
     * one expression.
     */
    @NonNull
    public PictureExpression setKey(String key) {
        this.key = key;
        return this;
    }

    public String getTitle() {
        return title;
    }

    @NonNull
    public PictureExpression setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getUrl() {
        return url;
    }

    @NonNull
    public PictureExpression setUrl(String url) {
        this.url = url;
        return this;
    }
}
