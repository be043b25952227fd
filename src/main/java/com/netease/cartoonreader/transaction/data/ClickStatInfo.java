/*
 * Click totals for a book with per-section counts; bookId may be null.
 */
package com.netease.cartoonreader.transaction.data;

import androidx.annotation.Nullable;

import java.util.List;

public class ClickStatInfo {
    public List<ClickStatItemInfo> sectionCount;
    public int click;
    public @Nullable String bookId;
}
