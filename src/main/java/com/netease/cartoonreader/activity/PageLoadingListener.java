package com.netease.cartoonreader.activity;

import app.core.LoadMoreListView2;

/** A paged list's loading: a refresh or reload asks for the first page, a load-more for the page after the last one shown. */
abstract class PageLoadingListener implements LoadMoreListView2.OnLoadingListener {

    @Override
    public void onRefresh() {
        onReload();
    }

    @Override
    public void onReload() {
        load(true);
    }

    @Override
    public void onLoadMore() {
        load(false);
    }

    abstract void load(boolean firstPage);
}
