/*
 * Recommendation page: banners, drop banner, lines, a link and a `next` cursor.
 */
package com.netease.cartoonreader.transaction.data;

import com.netease.cartoonreader.transaction.local.Subscribe;

import java.util.List;

public class RecommendData {
    public List<Subscribe> banner;
    public String next;
    public Subscribe dropBanner;
    public List<RecommendLine> recs;
    public Subscribe link;
}
