/*
 * A search tag with its icon, name, join count and a new-label flag.
 */
package com.netease.cartoonreader.transaction.data;

public class SearchTagInfo {
    public String icon;
    public boolean isNewLabel;
    public int joinCount;
    public String name;
}
