/*
 * Comic search result that carries its matches as a list of CategoryInfo entries.
 */
package com.netease.cartoonreader.transaction.data;

import java.util.List;

/**
 * 搜索漫画的结果，类
 */

public class SearchInfo {
    public List<CategoryInfo> category;
}
