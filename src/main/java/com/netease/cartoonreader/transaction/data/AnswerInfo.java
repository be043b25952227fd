/*
 * Plain holder with two strings, a long gid and an int feedback.
 */
package com.netease.cartoonreader.transaction.data;

public class AnswerInfo {
    public String q;
    public String a;
    public long gid;
    public int feedback;
}
