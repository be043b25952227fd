/*
 * A comment count tied to a pid.
 */
package com.netease.cartoonreader.transaction.data;

public class RemarkCount {
    public String pid;
    public int count;
}
