/*
 * Reading progress: update time, description, section id, page and a comic id that may be null.
 */
package com.netease.cartoonreader.transaction.data;

import androidx.annotation.Nullable;

public class ProgressInfo {
    public long updated;
    public String desc;
    public String secId;
    @Nullable
    public String comicId;
    public int page;
}
