package com.netease.cartoonreader;

/**
 * The app's styleables under the names the views read them by; each entry is the aapt-made
 * R.styleable array.
 */
public final class AppResources {
    private AppResources() {}

    public static final class Styleable {
        public static final int[] RankListView = R.styleable.RankListView;

        private Styleable() {}
    }
}
