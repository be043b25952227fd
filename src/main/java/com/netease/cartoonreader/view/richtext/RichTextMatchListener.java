/*
 * Callback receiving the pattern string that matched and the match bounds.
 */
package com.netease.cartoonreader.view.richtext;

public interface RichTextMatchListener
{
    void onMatch(String where, int start, int end);
}
