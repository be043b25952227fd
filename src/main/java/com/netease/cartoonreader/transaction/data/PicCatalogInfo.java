/*
 * Picture catalog: id, language, quality and the spine of picture items.
 */
package com.netease.cartoonreader.transaction.data;

public class PicCatalogInfo {
    public String id;
    public String lang;
    public String quality;
    public PicSpineInfo spine;
}
