package com.netease.cartoonreader.home;

/**
 * A page of a pager that is told when it becomes the page shown.
 */
public interface PageLifecycle {
    void onPageShown();
}
