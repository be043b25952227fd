package com.netease.cartoonreader;

/**
 * The app's styleables under the names the views read them by; each entry is the aapt-made
 * R.styleable array.
 */
public final class Res {
    private Res() {}

    public static final class Styleable {
        public static final int[] TintColor = R.styleable.TintColor;

        private Styleable() {}
    }
}
