/*
 * One page of a rank list: its type, the entries and a `next` cursor that may be null.
 */
package com.netease.cartoonreader.transaction.data;

import androidx.annotation.Nullable;

import com.netease.cartoonreader.transaction.local.Subscribe;

import java.util.List;

/**
 * 排名列表
 */
public class RankListData {
    public @Nullable String next;
    public int type;
    public List<Subscribe> list;
}
