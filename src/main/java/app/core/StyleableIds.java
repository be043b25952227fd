package app.core;

import com.netease.cartoonreader.R;

/**
 * The app's styleables under the names the views read them by; each entry is the aapt-made
 * R.styleable array.
 */
public final class StyleableIds {
    private StyleableIds() {}

    public static final class Styleable {
        public static final int[] CustomIndicator = R.styleable.CustomIndicator;
        public static final int[] Height_Width_Ratio = R.styleable.Height_Width_Ratio;
        public static final int[] ShaderImageView = R.styleable.ShaderImageView;
        public static final int[] CircularTextView = R.styleable.CircularTextView;
        public static final int[] TextProgressBar = R.styleable.TextProgressBar;
        public static final int[] OverScrollRecyclerView = R.styleable.OverScrollRecyclerView;

        private Styleable() {}
    }

    public static final class OverScrollStyleable {
        public static final int[] CircularTextView = R.styleable.CircularTextView;
        public static final int[] ExpandableTextView = R.styleable.ExpandableTextView;
        public static final int[] Orientation = R.styleable.Orientation;
        public static final int[] CircleDashLine = R.styleable.CircleDashLine;
        public static final int[] ShaderImageView = R.styleable.ShaderImageView;
        public static final int[] CoverImageView = R.styleable.CoverImageView;
        public static final int[] Height_Width_Ratio = R.styleable.Height_Width_Ratio;
        public static final int[] HalfBgSeekBar = R.styleable.HalfBgSeekBar;
        public static final int[] TagRecyclerView = R.styleable.TagRecyclerView;
        public static final int[] OverlapImageView = R.styleable.OverlapImageView;
        public static final int[] OverScrollRecyclerView = R.styleable.OverScrollRecyclerView;
        public static final int[] Category_SlidingLayout = R.styleable.Category_SlidingLayout;
        public static final int[] CircularFrameLayout = R.styleable.CircularFrameLayout;

        private OverScrollStyleable() {}
    }
}
