/*
 * One recommendation line: a link, its books and a style code.
 */
package com.netease.cartoonreader.transaction.data;

import com.netease.cartoonreader.transaction.local.Subscribe;

import java.util.List;

public class RecommendLine {
    public Subscribe link;
    public List<Subscribe> books;
    public int style;
}
