/*
 * Home recommendation payload: shortcuts, a layer item, banners, book sections and a drop banner;
 * `next` may be null.
 */
package com.netease.cartoonreader.transaction.data;

import androidx.annotation.Nullable;

import com.netease.cartoonreader.transaction.local.Subscribe;

import java.util.List;

public class HomeRecData {
    @Nullable
    public String next;

    public List<TopInfo> shortCut;

    public Subscribe layerRec;

    public List<Subscribe> banner;

    public List<RecItemInfo> books;

    public Subscribe dropBanner;
}
