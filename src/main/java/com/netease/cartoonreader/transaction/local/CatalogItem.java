/*
 * Plain mutable holder of a catalog entry's title, cover, rank, version and flags.
 */
package com.netease.cartoonreader.transaction.local;

public class CatalogItem {
    public String title;
    public String cover;
    public int rank;
    public int version;
    public int flags;
}
