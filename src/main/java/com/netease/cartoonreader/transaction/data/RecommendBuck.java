/*
 * Recommendation title bar and its comics. The `style` and `type` codes listed below choose the
 * layout and the list kind.
 */
package com.netease.cartoonreader.transaction.data;

import androidx.annotation.Nullable;

import com.netease.cartoonreader.transaction.local.Subscribe;

import java.util.List;

/**
 * 推荐title栏
 */

public class RecommendBuck {
    /**
     * Nullable like `text`, `url` and `info`, so check these before use.
     */
    public @Nullable String id;
    public String title;
    public String logo;
    public String more;
    public String color;
    public @Nullable String text;
    public @Nullable String url;
    public @Nullable String info;
    // 0：long_banner , 1：h_cartoon, 2:large_cartoon , 3：grid_rec , 4:img_banner , 5:h_link, 6: v_cartoon
    public int style;
    public int type;  // 0 正常 1普通漫画列表 2连载列表 3完结列表
    /**
     * An int action code used alongside `style` and `type`.
     */
    public int p_action;
    public List<Subscribe> list;
}
