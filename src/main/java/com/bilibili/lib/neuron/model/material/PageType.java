/*
 * Int constants for event kinds, matching the categories that PageViewEvent (1) and ClickEvent (2)
 * set.
 */
package com.bilibili.lib.neuron.model.material;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class PageType {

    @Retention(RetentionPolicy.SOURCE)
    public @interface All {
    }

    public static final int PAGE_VIEW = 1;

    public static final int CLICK = 2;
}
