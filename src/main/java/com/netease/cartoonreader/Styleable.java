package com.netease.cartoonreader;

/**
 * The app's styleables under the names the views read them by; each entry is the aapt-made
 * R.styleable array.
 */
public final class Styleable {
    private Styleable() {}

    public static final class Attrs {
        public static final int[] Exposure = R.styleable.Exposure;

        private Attrs() {}
    }
}
