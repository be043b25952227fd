/*
 * Id, title and cover of one comic, as plain strings.
 */
package com.netease.cartoonreader.transaction.data;

public class ClipboardComicInfo {
    public String id;
    public String title;
    public String cover;
}
