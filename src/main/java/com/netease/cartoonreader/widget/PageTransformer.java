package com.netease.cartoonreader.widget;

import android.view.View;

public interface PageTransformer {
    /**
     * Apply a property transformation to the given page.
     *
     * @param page Apply the transformation to this page
     * @param position Position of page relative to the current page of the pager.
     */
    void transformPage(View page, float position);
}
