/*
 * Catalog holder with a direction string, reverse int and SectionInfo array.
 */
package com.netease.cartoonreader.transaction.data;

public class CatalogInfo {
    public String direction;
    public int reverse;
    public SectionInfo[] sections;
}
