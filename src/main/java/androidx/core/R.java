package androidx.core;

public final class R {

    private R() {}

    public static final class attr {
        public static final int font = 2130968797, fontProviderAuthority = 2130968799, fontProviderCerts = 2130968800,
                fontProviderFetchStrategy = 2130968801, fontProviderFetchTimeout = 2130968802, fontProviderPackage = 2130968803,
                fontProviderQuery = 2130968804, fontStyle = 2130968805, fontVariationSettings = 2130968806, fontWeight = 2130968807,
                ttcIndex = 2130969105, alpha = 2130968618;

        private attr() {}
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099780,
                notification_icon_bg_color = 2131099781, ripple_material_light = 2131099796,
                secondary_text_default_material_light = 2131099798;

        private color() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165269,
                compat_button_inset_vertical_material = 2131165270,
                compat_button_padding_horizontal_material = 2131165271,
                compat_button_padding_vertical_material = 2131165272,
                compat_control_corner_material = 2131165273,
                compat_notification_large_icon_max_height = 2131165274,
                compat_notification_large_icon_max_width = 2131165275,
                notification_action_icon_size = 2131165386,
                notification_action_text_size = 2131165387,
                notification_big_circle_margin = 2131165388,
                notification_content_margin_start = 2131165389,
                notification_large_icon_height = 2131165390,
                notification_large_icon_width = 2131165391,
                notification_main_column_padding_top = 2131165392,
                notification_media_narrow_margin = 2131165393,
                notification_right_icon_size = 2131165394,
                notification_right_side_padding_top = 2131165395,
                notification_small_icon_background_padding = 2131165396,
                notification_small_icon_size_as_large = 2131165397,
                notification_subtext_size = 2131165398,
                notification_top_pad = 2131165399,
                notification_top_pad_large_text = 2131165400;

        private dimen() {}
    }

    public static final class drawable {
        public static final int notification_action_background = 2131230913,
                notification_bg = 2131230914, notification_bg_low = 2131230915,
                notification_bg_low_normal = 2131230916, notification_bg_low_pressed = 2131230917,
                notification_bg_normal = 2131230918, notification_bg_normal_pressed = 2131230919,
                notification_icon_background = 2131230920, notification_template_icon_bg = 2131230921,
                notification_template_icon_low_bg = 2131230922, notification_tile_bg = 2131230923,
                notify_panel_notification_icon_bg = 2131230924;

        private drawable() {}
    }

    public static final class id {
        public static final int action_container = 2131361807, action_divider = 2131361809, action_image = 2131361810,
                action_text = 2131361817, actions = 2131361818, async = 2131361844, blocking = 2131361876,
                chronometer = 2131361910, forever = 2131361993,
                icon = 2131362026, icon_group = 2131362027, info = 2131362035, italic = 2131362042,
                line1 = 2131362054, line3 = 2131362055, normal = 2131362099,
                notification_background = 2131362102, notification_main_column = 2131362104,
                notification_main_column_container = 2131362105, right_icon = 2131362175, right_side = 2131362176,
                tag_transition_group = 2131362264, tag_unhandled_key_event_manager = 2131362265,
                tag_unhandled_key_listeners = 2131362266, text = 2131362276, text2 = 2131362278,
                time = 2131362295, title = 2131362298;

        private id() {}
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131427343;

        private integer() {}
    }

    public static final class layout {
        public static final int notification_action = 2131558516,
                notification_action_tombstone = 2131558517, notification_template_custom_big = 2131558524,
                notification_template_icon_group = 2131558525,
                notification_template_part_chronometer = 2131558529,
                notification_template_part_time = 2131558530;

        private layout() {}
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131820675;

        private string() {}
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131886360,
                TextAppearance_Compat_Notification_Info = 2131886361,
                TextAppearance_Compat_Notification_Line2 = 2131886363,
                TextAppearance_Compat_Notification_Time = 2131886366,
                TextAppearance_Compat_Notification_Title = 2131886368,
                Widget_Compat_NotificationActionContainer = 2131886536,
                Widget_Compat_NotificationActionText = 2131886537;

        private style() {}
    }

    public static final class styleable {
        // Styleable array references
        public static final int[] ColorStateListItem = {16843173, 16843551, 2130968618};
        public static final int ColorStateListItem_android_color = 0;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_alpha = 2;

        public static final int[] FontFamily = {2130968799, 2130968800, 2130968801, 2130968802,
                2130968803, 2130968804};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144,
                2130968797, 2130968805, 2130968806, 2130968807, 2130969105};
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

        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171,
                16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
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

        public static final int[] GradientColorItem = {16843173, 16844052};
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;

        private styleable() {}
    }

}
