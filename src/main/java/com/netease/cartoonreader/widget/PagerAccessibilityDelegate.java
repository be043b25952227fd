/*
 * Adapts CustomViewPager for accessibility. Its node info offers forward and backward scroll
 * actions only when a neighbouring page exists, and performing one of them moves currentItem by
 * one step through setCurrentItem. The checks read pager.adapter and currentItem directly, so with
 * a null adapter no scroll action is offered or performed.
 */
package com.netease.cartoonreader.widget;

import android.os.Bundle;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

class PagerAccessibilityDelegate extends AccessibilityDelegateCompat {
    
    final CustomViewPager pager;

    PagerAccessibilityDelegate(CustomViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void d(View host, AccessibilityEvent event) {
        super.d(host, event);
        // Events from the host are reported with the pager's class name.
        event.setClassName(CustomViewPager.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.b(CustomViewPager.class.getName());
        info.l(pager.adapter != null && pager.adapter.getCount() > 1);
        // Forward needs a next page: with 3 pages, current items 0 and 1 qualify but 2 does not.
        if (pager.adapter != null && pager.currentItem >= 0
                && pager.currentItem < pager.adapter.getCount() - 1) {
            info.d(AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD);
        }
        // Backward needs a previous page: with 3 pages, items 1 and 2 qualify but 0 does not.
        if (pager.adapter != null && pager.currentItem > 0
                && pager.currentItem < pager.adapter.getCount()) {
            info.d(AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD);
        }
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // Actions that the base delegate handles take priority; only unhandled actions fall
        // through to paging here.
        if (super.performAccessibilityAction(host, action, args)) {
            return true;
        }
        switch (action) {
            case AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD: {
                // The bounds check repeats the one from the node info, so a scroll that was not
                // offered is refused with false.
                if (pager.adapter != null && pager.currentItem >= 0
                        && pager.currentItem < pager.adapter.getCount() - 1) {
                    pager.setCurrentItem(pager.currentItem + 1);
                    return true;
                }
            } return false;
            case AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD: {
                if (pager.adapter != null && pager.currentItem > 0
                        && pager.currentItem < pager.adapter.getCount()) {
                    pager.setCurrentItem(pager.currentItem - 1);
                    return true;
                }
            } return false;
        }
        return false;
    }

}
