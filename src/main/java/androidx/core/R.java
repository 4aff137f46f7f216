package androidx.core;

public final class R {

    public static final class attr {
        public static final int alpha = 2130968622;
        public static final int font = 2130968842;
        public static final int fontProviderAuthority = 2130968844;
        public static final int fontProviderCerts = 2130968845;
        public static final int fontProviderFetchStrategy = 2130968846;
        public static final int fontProviderFetchTimeout = 2130968847;
        public static final int fontProviderPackage = 2130968848;
        public static final int fontProviderQuery = 2130968849;
        public static final int fontStyle = 2130968850;
        public static final int fontVariationSettings = 2130968851;
        public static final int fontWeight = 2130968852;
        public static final int ttcIndex = 2130969129;

        private attr() {
        }
    }

    public static final class color {

        public static final int notification_action_color_filter;
        public static final int notification_icon_bg_color = 2131099796;
        public static final int ripple_material_light = 2131099808;
        public static final int secondary_text_default_material_light = 2131099810;

        static {
            notification_action_color_filter = 2131099795;
        }

        private color() {
        }
    }

    public static final class dimen {

        public static final int compat_button_inset_horizontal_material = 2131165266;
        public static final int compat_button_inset_vertical_material = 2131165267;
        public static final int compat_button_padding_horizontal_material = 2131165268;
        public static final int compat_button_padding_vertical_material = 2131165269;
        public static final int compat_control_corner_material = 2131165270;
        public static final int compat_notification_large_icon_max_height;
        public static final int compat_notification_large_icon_max_width;
        public static final int notification_action_icon_size = 2131165391;
        public static final int notification_action_text_size = 2131165392;
        public static final int notification_big_circle_margin;
        public static final int notification_content_margin_start = 2131165394;
        public static final int notification_large_icon_height = 2131165395;
        public static final int notification_large_icon_width;
        public static final int notification_main_column_padding_top = 2131165397;
        public static final int notification_media_narrow_margin = 2131165398;
        public static final int notification_right_icon_size;
        public static final int notification_right_side_padding_top = 2131165400;
        public static final int notification_small_icon_background_padding;
        public static final int notification_small_icon_size_as_large;
        public static final int notification_subtext_size;
        public static final int notification_top_pad;
        public static final int notification_top_pad_large_text;

        static {
            compat_notification_large_icon_max_height = 2131165271;
            compat_notification_large_icon_max_width = 2131165272;
            notification_big_circle_margin = 2131165393;
            notification_large_icon_width = 2131165396;
            notification_right_icon_size = 2131165399;
            notification_small_icon_background_padding = 2131165401;
            notification_small_icon_size_as_large = 2131165402;
            notification_subtext_size = 2131165403;
            notification_top_pad = 2131165404;
            notification_top_pad_large_text = 2131165405;
        }

        private dimen() {
        }
    }

    public static final class drawable {

        public static final int notification_action_background = 2131232375;
        public static final int notification_bg;
        public static final int notification_bg_low;
        public static final int notification_bg_low_normal = 2131232378;
        public static final int notification_bg_low_pressed = 2131232379;
        public static final int notification_bg_normal = 2131232380;
        public static final int notification_bg_normal_pressed = 2131232381;
        public static final int notification_icon_background;
        public static final int notification_template_icon_bg;
        public static final int notification_template_icon_low_bg;
        public static final int notification_tile_bg = 2131232385;
        public static final int notify_panel_notification_icon_bg = 2131232386;

        static {
            notification_bg = 2131232376;
            notification_bg_low = 2131232377;
            notification_icon_background = 2131232382;
            notification_template_icon_bg = 2131232383;
            notification_template_icon_low_bg = 2131232384;
        }

        private drawable() {
        }
    }

    public static final class id {

        public static final int action_container;
        public static final int action_divider;
        public static final int action_image;
        public static final int action_text;
        public static final int actions;
        public static final int async = 2131296316;
        public static final int blocking = 2131296327;
        public static final int chronometer;
        public static final int forever = 2131296525;
        public static final int icon;
        public static final int icon_group = 2131296541;
        public static final int info;
        public static final int italic = 2131296597;
        public static final int line1;
        public static final int line3;
        public static final int normal = 2131296675;
        public static final int notification_background;
        public static final int notification_main_column;
        public static final int notification_main_column_container;
        public static final int right_icon;
        public static final int right_side;
        public static final int tag_transition_group;
        public static final int tag_unhandled_key_event_manager;
        public static final int tag_unhandled_key_listeners;
        public static final int text;
        public static final int text2;
        public static final int time;
        public static final int title;

        static {
            action_container = 2131296294;
            action_divider = 2131296297;
            action_image = 2131296298;
            action_text = 2131296305;
            actions = 2131296306;
            chronometer = 2131296426;
            icon = 2131296540;
            info = 2131296595;
            line1 = 2131296614;
            line3 = 2131296615;
            notification_background = 2131296687;
            notification_main_column = 2131296688;
            notification_main_column_container = 2131296689;
            right_icon = 2131296792;
            right_side = 2131296793;
            tag_transition_group = 2131296856;
            tag_unhandled_key_event_manager = 2131296857;
            tag_unhandled_key_listeners = 2131296858;
            text = 2131296861;
            text2 = 2131296862;
            time = 2131296883;
            title = 2131296884;
        }

        private id() {
        }
    }

    public static final class integer {

        public static final int status_bar_notification_info_maxnum;

        static {
            status_bar_notification_info_maxnum = 2131361807;
        }

        private integer() {
        }
    }

    public static final class layout {

        public static final int notification_action;
        public static final int notification_action_tombstone;
        public static final int notification_template_custom_big;
        public static final int notification_template_icon_group = 2131493021;
        public static final int notification_template_part_chronometer = 2131493025;
        public static final int notification_template_part_time = 2131493026;

        static {
            notification_action = 2131493012;
            notification_action_tombstone = 2131493013;
            notification_template_custom_big = 2131493020;
        }

        private layout() {
        }
    }

    public static final class string {

        public static final int status_bar_notification_info_overflow;

        static {
            status_bar_notification_info_overflow = 2131755520;
        }

        private string() {
        }
    }

    public static final class style {

        public static final int TextAppearance_Compat_Notification = 2131820828;
        public static final int TextAppearance_Compat_Notification_Info = 2131820829;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820831;
        public static final int TextAppearance_Compat_Notification_Time = 2131820834;
        public static final int TextAppearance_Compat_Notification_Title = 2131820836;
        public static final int Widget_Compat_NotificationActionContainer = 2131821005;
        public static final int Widget_Compat_NotificationActionText = 2131821006;

        private style() {
        }
    }

    public static final class styleable {

        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;
        public static final int[] ColorStateListItem = {16843173, 16843551, R.attr.alpha /* 2130968622 */};
        public static final int[] FontFamily = {R.attr.fontProviderAuthority /* 2130968844 */, R.attr.fontProviderCerts /* 2130968845 */, R.attr.fontProviderFetchStrategy /* 2130968846 */, R.attr.fontProviderFetchTimeout /* 2130968847 */, R.attr.fontProviderPackage /* 2130968848 */, R.attr.fontProviderQuery /* 2130968849 */};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, R.attr.font /* 2130968842 */, R.attr.fontStyle /* 2130968850 */, R.attr.fontVariationSettings /* 2130968851 */, R.attr.fontWeight /* 2130968852 */, R.attr.ttcIndex /* 2130969129 */};
        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] GradientColorItem = {16843173, 16844052};

        private styleable() {
        }
    }

    private R() {
    }
}
