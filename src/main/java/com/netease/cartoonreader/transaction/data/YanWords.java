/*
 * Holds two string lists, emojiList and yanTextList.
 */
package com.netease.cartoonreader.transaction.data;

import java.util.List;

public class YanWords {
    public List<String> emojiList;
    public List<String> yanTextList;
}
