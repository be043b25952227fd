/*
 * Tables of int resource id constants, grouped into nested classes by the kind of resource each
 * class name gives. It also holds styleable int arrays, with index constants naming positions
 * inside them. The outer class and every nested class have a private constructor, so they serve
 * only as static namespaces. The int fields are compile-time constants, which Java copies into the
 * classes that use them. Changing a value here therefore takes effect there only after those
 * classes are recompiled.
 */
package app.core;

public final class ResourceIds {
    /**
     * Never instantiated: the class only groups the nested constant classes.
     */
    private ResourceIds() {}

    /**
     * Each index constant is named after its array, then an underscore, then an attribute. For
     * ColorStateListItem, FontFamily and GradientColorItem the indexes run from 0 to the array
     * length minus one. The order of entries in those arrays therefore fixes the index values, so
     * reordering an array means renumbering its index constants.
     */
    public static final class StyleableIds {
        /**
         * For example, ColorStateListItem_alpha is 2 and selects ColorStateListItem[2], which is
         * 2130968615, the same value as AttrIds.alpha.
         */
        public static final int ColorStateListItem_android_color = 0;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_alpha = 2;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        /**
         * The indexes 0 to 5 follow the order of the FontFamily array. For example,
         * FontFamily_fontProviderFetchTimeout is 3 and picks 2130968823, which equals
         * AttrIds.fontProviderFetchTimeout.
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * GradientColorItem_android_color is 0 and selects 16843173. That is the same value as
         * ColorStateListItem[0], whose index constant is also named android_color.
         */
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_type = 2;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;

        /**
         * final fixes only the array references. Their elements can still be written, and a write
         * is seen by every reader of the same array.
         */
        public static final int[] ColorStateListItem = {16843173, 16843551, 2130968615};
        /**
         * The six entries equal AttrIds.fontProviderAuthority through fontProviderQuery, in the
         * same order.
         */
        public static final int[] FontFamily = {2130968820, 2130968821, 2130968822, 2130968823, 2130968824, 2130968825};
        public static final int[] FontFamilyFont = {};
        public static final int[] GradientColor = {};
        public static final int[] GradientColorItem = {16843173, 16844052};

        private StyleableIds() {}
    }

    /**
     * The five notification text appearance ids are consecutive (2131689771 to 2131689775). The
     * two widget ids form a separate consecutive pair.
     */
    public static final class StyleIds {
        public static final int TextAppearance_Compat_Notification = 2131689771;
        public static final int TextAppearance_Compat_Notification_Info = 2131689772;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689773;
        public static final int TextAppearance_Compat_Notification_Time = 2131689774;
        public static final int TextAppearance_Compat_Notification_Title = 2131689775;
        public static final int Widget_Compat_NotificationActionContainer = 2131689942;
        public static final int Widget_Compat_NotificationActionText = 2131689943;

        private StyleIds() {}
    }

    /**
     * Ids in this and the other kind classes are fixed literals with gaps between them. A new id
     * can't be worked out by counting from a neighbour.
     */
    public static final class PluralIds {
        public static final int status_bar_notification_info_overflow = 2131625117;

        private PluralIds() {}
    }

    public static final class LayoutIds {
        public static final int notification_action = 2131493237;
        public static final int notification_action_tombstone = 2131493238;
        public static final int notification_template_custom_big = 2131493239;
        public static final int notification_template_icon_group = 2131493240;
        public static final int notification_template_part_chronometer = 2131493241;
        public static final int notification_template_part_time = 2131493242;

        private LayoutIds() {}
    }

    public static final class IntegerIds {
        public static final int status_bar_notification_info_maxnum = 2131361810;

        private IntegerIds() {}
    }

    /**
     * Values rise with the alphabetical order of the names but skip numbers in between. For
     * example, action_container is 2131296275 and action_divider is 2131296277.
     */
    public static final class ViewIds {
        public static final int action_container = 2131296275;
        public static final int action_divider = 2131296277;
        public static final int action_image = 2131296278;
        public static final int action_text = 2131296284;
        public static final int actions = 2131296286;
        public static final int async = 2131296321;
        public static final int blocking = 2131296368;
        public static final int chronometer = 2131296457;
        public static final int forever = 2131296741;
        public static final int icon = 2131296823;
        public static final int icon_group = 2131296824;
        public static final int info = 2131296854;
        public static final int italic = 2131296883;
        public static final int line1 = 2131296933;
        public static final int line3 = 2131296934;
        public static final int normal = 2131297063;
        public static final int notification_background = 2131297067;
        public static final int notification_main_column = 2131297068;
        public static final int notification_main_column_container = 2131297069;
        public static final int right_icon = 2131297267;
        public static final int right_side = 2131297268;
        public static final int tag_transition_group = 2131297658;
        public static final int tag_unhandled_key_event_manager = 2131297660;
        public static final int tag_unhandled_key_listeners = 2131297661;
        public static final int text = 2131297664;
        public static final int text2 = 2131297665;
        public static final int time = 2131297690;
        public static final int title = 2131297711;

        private ViewIds() {}
    }

    /**
     * Consecutive from notification_action_background (2131231327) to notification_tile_bg
     * (2131231337). Then 2131231338 is skipped before notify_panel_notification_icon_bg.
     */
    public static final class DrawableIds {
        public static final int notification_action_background = 2131231327;
        public static final int notification_bg = 2131231328;
        public static final int notification_bg_low = 2131231329;
        public static final int notification_bg_low_normal = 2131231330;
        public static final int notification_bg_low_pressed = 2131231331;
        public static final int notification_bg_normal = 2131231332;
        public static final int notification_bg_normal_pressed = 2131231333;
        public static final int notification_icon_background = 2131231334;
        public static final int notification_template_icon_bg = 2131231335;
        public static final int notification_template_icon_low_bg = 2131231336;
        public static final int notification_tile_bg = 2131231337;
        public static final int notify_panel_notification_icon_bg = 2131231339;

        private DrawableIds() {}
    }

    /**
     * Two consecutive runs: 2131165392 to 2131165398 for the compat dimensions, then 2131165597 to
     * 2131165611 for the notification ones.
     */
    public static final class DimenIds {
        public static final int compat_button_inset_horizontal_material = 2131165392;
        public static final int compat_button_inset_vertical_material = 2131165393;
        public static final int compat_button_padding_horizontal_material = 2131165394;
        public static final int compat_button_padding_vertical_material = 2131165395;
        public static final int compat_control_corner_material = 2131165396;
        public static final int compat_notification_large_icon_max_height = 2131165397;
        public static final int compat_notification_large_icon_max_width = 2131165398;
        public static final int notification_action_icon_size = 2131165597;
        public static final int notification_action_text_size = 2131165598;
        public static final int notification_big_circle_margin = 2131165599;
        public static final int notification_content_margin_start = 2131165600;
        public static final int notification_large_icon_height = 2131165601;
        public static final int notification_large_icon_width = 2131165602;
        public static final int notification_main_column_padding_top = 2131165603;
        public static final int notification_media_narrow_margin = 2131165604;
        public static final int notification_right_icon_size = 2131165605;
        public static final int notification_right_side_padding_top = 2131165606;
        public static final int notification_small_icon_background_padding = 2131165607;
        public static final int notification_small_icon_size_as_large = 2131165608;
        public static final int notification_subtext_size = 2131165609;
        public static final int notification_top_pad = 2131165610;
        public static final int notification_top_pad_large_text = 2131165611;

        private DimenIds() {}
    }

    public static final class ColorIds {
        public static final int notification_action_color_filter = 2131099950;
        public static final int notification_icon_bg_color = 2131099951;
        public static final int ripple_material_light = 2131099967;
        public static final int secondary_text_default_material_light = 2131099969;

        private ColorIds() {}
    }

    /**
     * alpha equals ColorStateListItem[2], and the six fontProvider ids make up FontFamily in
     * order. font, fontStyle, fontVariationSettings, fontWeight and ttcIndex appear in none of the
     * styleable arrays here.
     */
    public static final class AttrIds {
        public static final int alpha = 2130968615;
        public static final int font = 2130968818;
        public static final int fontProviderAuthority = 2130968820;
        public static final int fontProviderCerts = 2130968821;
        public static final int fontProviderFetchStrategy = 2130968822;
        public static final int fontProviderFetchTimeout = 2130968823;
        public static final int fontProviderPackage = 2130968824;
        public static final int fontProviderQuery = 2130968825;
        public static final int fontStyle = 2130968826;
        public static final int fontVariationSettings = 2130968827;
        public static final int fontWeight = 2130968828;
        public static final int ttcIndex = 2130969222;

        private AttrIds() {}
    }
}
