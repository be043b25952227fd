/*
 * Local book file path with its width and height.
 */
package com.netease.cartoonreader.transaction.data;

public class LocalBookInfo {
    public int width;
    public String path;
    public int height;
}
