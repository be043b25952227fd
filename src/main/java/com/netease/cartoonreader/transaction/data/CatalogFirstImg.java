/*
 * Holds one image URL with its pixel width and height.
 */
package com.netease.cartoonreader.transaction.data;

public class CatalogFirstImg {
    public String url;
    public int width;
    public int height;
}
