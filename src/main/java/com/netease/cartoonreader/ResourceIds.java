package com.netease.cartoonreader;

/**
 * The app's styleables under the names the views read them by; each entry is the aapt-made
 * R.styleable array.
 */
public final class ResourceIds {
    private ResourceIds() {}

    public static final class Styleable {
        public static final int[] NumberScrollView = R.styleable.NumberScrollView;
        public static final int[] MaskImageView = R.styleable.MaskImageView;
        public static final int[] BookTagView = R.styleable.BookTagView;
        public static final int[] CircularFrameLayout = R.styleable.CircularFrameLayout;
        public static final int[] ContentTabViewPager = R.styleable.ContentTabViewPager;
        public static final int[] Category_SlidingLayout = R.styleable.Category_SlidingLayout;
        public static final int[] ProgressWheel = R.styleable.ProgressWheel;

        private Styleable() {}
    }
}
