package com.netease.cartoonreader.transaction.data;

import androidx.annotation.Nullable;

import com.netease.avg.sdk.bean.GameBean;
import com.netease.cartoonreader.transaction.local.Subscribe;

import java.util.List;

/**
 * Recommendation section whose `type` picks the content: list layouts use `list`, the game layout
 * uses `gameList`.
 */
public class RecItemInfo {
    public @Nullable String text;
    public @Nullable String logo;
    public @Nullable String more;
    public @Nullable String recText;
    public List<Subscribe> list;
    /**
     * May be null, for example in sections that carry no games.
     */
    public @Nullable List<GameBean> gameList;
    public int type; // 0=list-1 1=list-2 2=game
    public int style;
}
