/*
 * Static holders that give the generated R.styleable arrays and R.id values names in nested
 * classes, so views read their attributes and ids through these names. Nothing here is computed:
 * every field is assigned straight from R when its class loads.
 */
package app.core;

import com.netease.cartoonreader.R;

/**
 * The app's styleables under the names the views read them by; each entry is the aapt-made
 * R.styleable array.
 */
public final class StyleableIds {
    /**
     * Private constructors here and in each nested class keep these constant holders from being
     * instantiated.
     */
    private StyleableIds() {}

    /**
     * The final fields hold references to the same array objects as R.styleable, not copies, so an
     * index into CustomIndicator here reads the same attribute slot as the R array does.
     */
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
        /**
         * This is the same array as Styleable.CircularTextView; a name that appears in both nested
         * classes points at one shared R array.
         */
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

    /** The view ids the sign-in fragment looks its views up by. */
    public static final class Ids {
        /**
         * Each id is the one the layout declares, so renaming a view in the layout means changing
         * the matching R.id here.
         */
        public static final int third_wx = R.id.third_wx;
        public static final int third_wb = R.id.third_wb;
        public static final int third_qq = R.id.third_qq;
        public static final int third_hw = R.id.third_hw;
        public static final int third_wy = R.id.third_wy;
        public static final int top_bar_back = R.id.top_bar_back;
        public static final int top_bar_right_register = R.id.top_bar_right_register;
        public static final int law_text_third_login = R.id.law_text_third_login;
        public static final int law_check_third_login = R.id.law_check_third_login;

        private Ids() {}
    }
}
