package com.rallelio.merchant;

public final class R {

    private R() {
    }

    public static final class attr {
        public static final int adSize = 2130968616;
        public static final int adSizes = 2130968617;
        public static final int adUnitId = 2130968618;
        public static final int font = 2130969027;
        public static final int fontProviderAuthority = 2130969031;
        public static final int fontProviderCerts = 2130969032;
        public static final int fontProviderFetchStrategy = 2130969033;
        public static final int fontProviderFetchTimeout = 2130969034;
        public static final int fontProviderPackage = 2130969035;
        public static final int fontProviderQuery = 2130969036;
        public static final int fontStyle = 2130969038;
        public static final int fontWeight = 2130969040;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131100027;
        public static final int notification_icon_bg_color = 2131100028;
        public static final int notification_material_background_media_default_color = 2131100029;
        public static final int primary_text_default_material_dark = 2131100040;
        public static final int ripple_material_light = 2131100054;
        public static final int secondary_text_default_material_dark = 2131100065;
        public static final int secondary_text_default_material_light = 2131100066;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165312;
        public static final int compat_button_inset_vertical_material = 2131165313;
        public static final int compat_button_padding_horizontal_material = 2131165314;
        public static final int compat_button_padding_vertical_material = 2131165315;
        public static final int compat_control_corner_material = 2131165316;
        public static final int notification_action_icon_size = 2131165643;
        public static final int notification_action_text_size = 2131165644;
        public static final int notification_big_circle_margin = 2131165645;
        public static final int notification_content_margin_start = 2131165646;
        public static final int notification_large_icon_height = 2131165647;
        public static final int notification_large_icon_width = 2131165648;
        public static final int notification_main_column_padding_top = 2131165649;
        public static final int notification_media_narrow_margin = 2131165650;
        public static final int notification_right_icon_size = 2131165651;
        public static final int notification_right_side_padding_top = 2131165652;
        public static final int notification_small_icon_background_padding = 2131165653;
        public static final int notification_small_icon_size_as_large = 2131165654;
        public static final int notification_subtext_size = 2131165655;
        public static final int notification_top_pad = 2131165656;
        public static final int notification_top_pad_large_text = 2131165657;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231194;
        public static final int notification_bg = 2131231195;
        public static final int notification_bg_low = 2131231196;
        public static final int notification_bg_low_normal = 2131231197;
        public static final int notification_bg_low_pressed = 2131231198;
        public static final int notification_bg_normal = 2131231199;
        public static final int notification_bg_normal_pressed = 2131231200;
        public static final int notification_icon_background = 2131231201;
        public static final int notification_template_icon_bg = 2131231202;
        public static final int notification_template_icon_low_bg = 2131231203;
        public static final int notification_tile_bg = 2131231204;
        public static final int notify_panel_notification_icon_bg = 2131231205;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131296305;
        public static final int action_container = 2131296318;
        public static final int action_divider = 2131296320;
        public static final int action_image = 2131296321;
        public static final int action_text = 2131296327;
        public static final int actions = 2131296328;
        public static final int async = 2131296382;
        public static final int blocking = 2131296402;
        public static final int cancel_action = 2131296475;
        public static final int chronometer = 2131296521;
        public static final int end_padder = 2131296703;
        public static final int forever = 2131296774;
        public static final int icon = 2131296850;
        public static final int icon_group = 2131296851;
        public static final int info = 2131296869;
        public static final int italic = 2131296892;
        public static final int line1 = 2131296934;
        public static final int line3 = 2131296935;
        public static final int media_actions = 2131296980;
        public static final int normal = 2131297078;
        public static final int notification_background = 2131297080;
        public static final int notification_main_column = 2131297081;
        public static final int notification_main_column_container = 2131297082;
        public static final int right_icon = 2131297259;
        public static final int right_side = 2131297260;
        public static final int status_bar_latest_event_content = 2131297421;
        public static final int text = 2131297470;
        public static final int text2 = 2131297472;
        public static final int time = 2131297522;
        public static final int title = 2131297528;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361799;
        public static final int google_play_services_version = 2131361808;
        public static final int status_bar_notification_info_maxnum = 2131361839;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131493150;
        public static final int notification_action_tombstone = 2131493151;
        public static final int notification_media_action = 2131493152;
        public static final int notification_media_cancel_action = 2131493153;
        public static final int notification_template_big_media = 2131493154;
        public static final int notification_template_big_media_custom = 2131493155;
        public static final int notification_template_big_media_narrow = 2131493156;
        public static final int notification_template_big_media_narrow_custom = 2131493157;
        public static final int notification_template_custom_big = 2131493158;
        public static final int notification_template_icon_group = 2131493159;
        public static final int notification_template_lines_media = 2131493160;
        public static final int notification_template_media = 2131493161;
        public static final int notification_template_media_custom = 2131493162;
        public static final int notification_template_part_chronometer = 2131493163;
        public static final int notification_template_part_time = 2131493164;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820660;
        public static final int common_google_play_services_unknown_issue = 2131821037;
        public static final int s1 = 2131821432;
        public static final int s2 = 2131821433;
        public static final int s3 = 2131821434;
        public static final int s4 = 2131821435;
        public static final int s5 = 2131821436;
        public static final int s6 = 2131821437;
        public static final int s7 = 2131821438;
        public static final int status_bar_notification_info_overflow = 2131821467;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131886529;
        public static final int TextAppearance_Compat_Notification_Info = 2131886530;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131886531;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886532;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131886533;
        public static final int TextAppearance_Compat_Notification_Media = 2131886534;
        public static final int TextAppearance_Compat_Notification_Time = 2131886535;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131886536;
        public static final int TextAppearance_Compat_Notification_Title = 2131886537;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131886538;
        public static final int Theme_IAPTheme = 2131886709;
        public static final int Widget_Compat_NotificationActionContainer = 2131886909;
        public static final int Widget_Compat_NotificationActionText = 2131886910;

        private style() {
        }
    }

    public static final class styleable {
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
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
        public static final int FontFamily_fontProviderSystemFontFamily = 6;
        public static final int[] AdsAttrs = {2130968616, 2130968617, 2130968618};
        public static final int[] FontFamily = {2130969031, 2130969032, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969027, 2130969038, 2130969039, 2130969040, 2130969681};

        private styleable() {
        }
    }
}
