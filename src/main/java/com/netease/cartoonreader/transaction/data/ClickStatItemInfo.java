/*
 * One section's click count, keyed by its section id string.
 */
package com.netease.cartoonreader.transaction.data;

public class ClickStatItemInfo {
    public String sectionId;
    public int click;
}
