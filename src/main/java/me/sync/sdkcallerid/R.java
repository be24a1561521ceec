package me.sync.sdkcallerid;

public final class R {
    private R() {
    }
    public static final class anim {
        public static final int cid_slide_in_right_medium;
        public static final int cid_slide_out_left;
        static {
            cid_slide_in_right_medium = 0x7f010018;
            cid_slide_out_left = 0x7f010019;
        }
        private anim() {
        }
    }
    public static final class array {
        public static final int cid_answer_call_titles = 0x7f030002;
        public static final int cid_call_after_missed_call = 0x7f030003;
        public static final int cid_decline_call_titles = 0x7f030004;
        public static final int cid_end_call_titles = 0x7f030005;
        public static final int cid_quick_replies = 0x7f030006;
        public static final int cid_reminder_titles = 0x7f030007;
        public static final int cid_reminder_values = 0x7f030008;
        public static final int cid_reply_after_call = 0x7f030009;
        private array() {
        }
    }
    public static final class attr {
        public static final int cardBackgroundColor = 0x7f0400cf;
        public static final int cidColorAccent = 0x7f040107;
        public static final int cidColorOnPrimary = 0x7f040108;
        public static final int cidColorOnSecondary = 0x7f040109;
        public static final int cidColorOnSecondaryVariant = 0x7f04010a;
        public static final int cidColorPrimary = 0x7f04010b;
        public static final int cidColorPrimaryVariant = 0x7f04010c;
        public static final int cidColorSecondary = 0x7f04010d;
        public static final int cidColorSecondaryVariant = 0x7f04010e;
        public static final int drawableTint = 0x7f0401d7;
        public static final int shadowAlpha = 0x7f040443;
        public static final int shadowDx = 0x7f040444;
        public static final int shadowDy = 0x7f040445;
        public static final int shadowRadius = 0x7f040446;
        public static final int sliderColor = 0x7f04046a;
        public static final int sliderRadius = 0x7f04046b;
        public static final int sliderShadowColor = 0x7f04046c;
        public static final int sliderShadowEnabled = 0x7f04046d;
        public static final int sliderShadowRadius = 0x7f04046e;
        public static final int strokeColor = 0x7f04049c;
        public static final int switchDuration = 0x7f0404b0;
        public static final int switchHeight = 0x7f0404b1;
        public static final int switchWidth = 0x7f0404ba;
        public static final int tabImage = 0x7f0404c0;
        public static final int tabImageTint = 0x7f0404c1;
        public static final int tabText = 0x7f0404d7;
        public static final int tabTextColor = 0x7f0404d9;
        public static final int tint = 0x7f040537;
        public static final int trackOffColor = 0x7f04055f;
        public static final int trackOnColor = 0x7f040560;
        private attr() {
        }
    }
    public static final class bool {
        public static final int cid_window_light_navigation_bar = 0x7f050002;
        private bool() {
        }
    }
    public static final class color {
        public static final int cid_black = 0x7f060053;
        public static final int cid_black_white = 0x7f060054;
        public static final int cid_dialog_bg = 0x7f060055;
        public static final int cid_images_panel_arrows = 0x7f060056;
        public static final int cid_md_divider_black = 0x7f060057;
        public static final int cid_sim_number = 0x7f060058;
        public static final int cid_theme_active = 0x7f060059;
        public static final int cid_theme_avatar_bg = 0x7f06005a;
        public static final int cid_theme_avatar_letters = 0x7f06005b;
        public static final int cid_theme_blue = 0x7f06005c;
        public static final int cid_theme_blue_gray = 0x7f06005d;
        public static final int cid_theme_dark_purple = 0x7f06005e;
        public static final int cid_theme_divider = 0x7f06005f;
        public static final int cid_theme_icon = 0x7f060060;
        public static final int cid_theme_inactive = 0x7f060061;
        public static final int cid_theme_inverse_main = 0x7f060062;
        public static final int cid_theme_main = 0x7f060063;
        public static final int cid_theme_main_bg = 0x7f060064;
        public static final int cid_theme_main_dialog_close_tint = 0x7f060065;
        public static final int cid_theme_main_dialog_setup_bg = 0x7f060066;
        public static final int cid_theme_main_dialog_setup_bg_full = 0x7f060067;
        public static final int cid_theme_main_trans = 0x7f060068;
        public static final int cid_theme_message_bg = 0x7f060069;
        public static final int cid_theme_message_text = 0x7f06006a;
        public static final int cid_theme_permission_dialog_dark_text = 0x7f06006b;
        public static final int cid_theme_secondary = 0x7f06006c;
        public static final int cid_theme_setup_positive_button_bg = 0x7f06006d;
        public static final int cid_theme_setup_positive_button_text = 0x7f06006e;
        public static final int cid_theme_text = 0x7f06006f;
        public static final int cid_theme_warning = 0x7f060070;
        public static final int cid_theme_warning_bg = 0x7f060071;
        public static final int cid_transparent = 0x7f060072;
        public static final int cid_white = 0x7f060073;
        public static final int cid_white_black = 0x7f060074;
        public static final int cid_white_grey = 0x7f060075;
        private color() {
        }
    }
    public static final class dimen {
        public static final int cid_active_call_view_margin = 0x7f070085;
        public static final int cid_ad_after_call_native_ad_height = 0x7f070086;
        public static final int cid_ad_after_call_native_ad_with_media_icon_size = 0x7f070088;
        public static final int cid_ad_after_call_native_ad_without_media_icon_size = 0x7f070089;
        public static final int cid_button_height = 0x7f07008a;
        public static final int cid_ongoing_call_radius = 0x7f07008b;
        public static final int md_dialog_horizontal_margin = 0x7f0702bd;
        public static final int md_dialog_max_width = 0x7f0702be;
        public static final int md_dialog_vertical_margin = 0x7f0702c0;
        private dimen() {
        }
    }
    public static final class drawable {
        public static final int cid_ad_activity_after_call_ads_rounded_background = 0x7f08010e;
        public static final int cid_allow_consent = 0x7f08010f;
        public static final int cid_bg_after_call_popup_rounded_6 = 0x7f080110;
        public static final int cid_bg_block_popup = 0x7f080111;
        public static final int cid_bg_circle = 0x7f080112;
        public static final int cid_bg_edit_text_sms_message = 0x7f080113;
        public static final int cid_bg_ic_incoming_call = 0x7f080114;
        public static final int cid_bg_ic_outgoing_call = 0x7f080115;
        public static final int cid_bg_incoming_call_dialog = 0x7f080116;
        public static final int cid_bg_message = 0x7f080117;
        public static final int cid_bg_phone = 0x7f080118;
        public static final int cid_bg_popup_rounded_6 = 0x7f080119;
        public static final int cid_bg_ripple_rounded = 0x7f08011a;
        public static final int cid_bg_ripple_rounded_12 = 0x7f08011b;
        public static final int cid_bg_ripple_rounded_17 = 0x7f08011c;
        public static final int cid_bg_ripple_rounded_27 = 0x7f08011d;
        public static final int cid_bg_ripple_rounded_30 = 0x7f08011e;
        public static final int cid_bg_ripple_rounded_4 = 0x7f08011f;
        public static final int cid_bg_ripple_rounded_radius_4_padding_6 = 0x7f080120;
        public static final int cid_bg_ripple_rounded_trans = 0x7f080121;
        public static final int cid_bg_ripple_rounded_trans_27 = 0x7f080122;
        public static final int cid_bg_rounded_main_trans = 0x7f080123;
        public static final int cid_big_spammer = 0x7f080124;
        public static final int cid_circle_fill = 0x7f080125;
        public static final int cid_dialog_main_setup_present = 0x7f080126;
        public static final int cid_draw_on_top = 0x7f080127;
        public static final int cid_draw_on_top_portrait = 0x7f080128;
        public static final int cid_foreground_sync_icon = 0x7f080129;
        public static final int cid_ic_back = 0x7f08012a;
        public static final int cid_ic_back_and_forth = 0x7f08012b;
        public static final int cid_ic_big_spammer = 0x7f08012c;
        public static final int cid_ic_block = 0x7f08012d;
        public static final int cid_ic_block_contact = 0x7f08012e;
        public static final int cid_ic_call = 0x7f08012f;
        public static final int cid_ic_caller_spammer = 0x7f080130;
        public static final int cid_ic_caller_unknown_user = 0x7f080131;
        public static final int cid_ic_caller_unknown_user_black = 0x7f080132;
        public static final int cid_ic_callerid_logo = 0x7f080133;
        public static final int cid_ic_circle_blocker = 0x7f080134;
        public static final int cid_ic_circle_present = 0x7f080135;
        public static final int cid_ic_circle_spam_blocker = 0x7f080136;
        public static final int cid_ic_close = 0x7f080137;
        public static final int cid_ic_do_not_show = 0x7f080138;
        public static final int cid_ic_done = 0x7f080139;
        public static final int cid_ic_drop_down_arrow_down = 0x7f08013a;
        public static final int cid_ic_drop_down_arrow_up = 0x7f08013b;
        public static final int cid_ic_enable_permission = 0x7f08013c;
        public static final int cid_ic_enable_permission_switch = 0x7f08013d;
        public static final int cid_ic_incoming_call = 0x7f08013e;
        public static final int cid_ic_info = 0x7f08013f;
        public static final int cid_ic_message = 0x7f080140;
        public static final int cid_ic_more = 0x7f080141;
        public static final int cid_ic_more_vert = 0x7f080142;
        public static final int cid_ic_notification = 0x7f080143;
        public static final int cid_ic_outgoing_call = 0x7f080144;
        public static final int cid_ic_pencil = 0x7f080145;
        public static final int cid_ic_phone = 0x7f080146;
        public static final int cid_ic_present_setup_popup = 0x7f080147;
        public static final int cid_ic_progress = 0x7f080148;
        public static final int cid_ic_protect = 0x7f080149;
        public static final int cid_ic_quick_message = 0x7f08014a;
        public static final int cid_ic_save_contact = 0x7f08014b;
        public static final int cid_ic_set_alarm = 0x7f08014c;
        public static final int cid_ic_settings = 0x7f08014d;
        public static final int cid_ic_shield = 0x7f08014e;
        public static final int cid_ic_sim = 0x7f08014f;
        public static final int cid_ic_spam_blocker_setup_popup = 0x7f080150;
        public static final int cid_ic_unknown_user = 0x7f080151;
        public static final int cid_ic_unknown_user_black = 0x7f080152;
        public static final int cid_ic_whatsapp_icon = 0x7f080153;
        public static final int cid_incoming_call_progress = 0x7f080154;
        public static final int cid_incoming_call_progress_bg = 0x7f080155;
        public static final int cid_reward = 0x7f080156;
        public static final int cid_setup_caller_id = 0x7f080157;
        public static final int group_55207 = 0x7f080172;
        private drawable() {
        }
    }
    public static final class id {
        public static final int activeCallView = 0x7f0a0055;
        public static final int activity_after_call__native_ad = 0x7f0a0056;
        public static final int activity_after_call__native_ad__adAttribution = 0x7f0a0057;
        public static final int activity_after_call__native_ad__bodyTextView = 0x7f0a0058;
        public static final int activity_after_call__native_ad__callToActionButton = 0x7f0a0059;
        public static final int activity_after_call__native_ad__headlineTextView = 0x7f0a005a;
        public static final int activity_after_call__native_ad__iconImageView = 0x7f0a005b;
        public static final int activity_after_call__native_ad__mediaView = 0x7f0a005c;
        public static final int activity_after_call__native_ad__ratingBar = 0x7f0a005d;
        public static final int barrier = 0x7f0a00b9;
        public static final int caller_image_view = 0x7f0a00d7;
        public static final int centerGuideline = 0x7f0a00dc;
        public static final int cidImgProtect = 0x7f0a00e6;
        public static final int cid_AppIcon = 0x7f0a00e7;
        public static final int cid_accept_button = 0x7f0a00e8;
        public static final int cid_actions_panel = 0x7f0a00e9;
        public static final int cid_ads_default_stub_view = 0x7f0a00ea;
        public static final int cid_after_call_ads_stub = 0x7f0a00eb;
        public static final int cid_after_call_back_btn = 0x7f0a00ec;
        public static final int cid_after_call_background = 0x7f0a00ed;
        public static final int cid_after_call_close_btn = 0x7f0a00ee;
        public static final int cid_after_call_content = 0x7f0a00ef;
        public static final int cid_after_call_content_holder = 0x7f0a00f0;
        public static final int cid_after_call_whats_app_btn = 0x7f0a00f1;
        public static final int cid_after_missed_call_content = 0x7f0a00f2;
        public static final int cid_allow_btn = 0x7f0a00f3;
        public static final int cid_autostart_permission_screen = 0x7f0a00f4;
        public static final int cid_autostart_permissions_allow_permission_btn = 0x7f0a00f5;
        public static final int cid_autostart_permissions_header_text = 0x7f0a00f6;
        public static final int cid_autostart_permissions_icon_close = 0x7f0a00f7;
        public static final int cid_autostart_permissions_image = 0x7f0a00f8;
        public static final int cid_autostart_permissions_skip_permission_btn = 0x7f0a00f9;
        public static final int cid_autostart_permissions_text = 0x7f0a00fa;
        public static final int cid_barrier = 0x7f0a00fb;
        public static final int cid_block_number_switch = 0x7f0a00fc;
        public static final int cid_block_number_title = 0x7f0a00fd;
        public static final int cid_block_number_view = 0x7f0a00fe;
        public static final int cid_block_spam_text = 0x7f0a00ff;
        public static final int cid_bottom_divider = 0x7f0a0100;
        public static final int cid_buttons_holder = 0x7f0a0101;
        public static final int cid_call_me_back_view = 0x7f0a0102;
        public static final int cid_call_state = 0x7f0a0103;
        public static final int cid_call_state_image = 0x7f0a0104;
        public static final int cid_call_state_text = 0x7f0a0105;
        public static final int cid_call_state_view = 0x7f0a0106;
        public static final int cid_close_btn = 0x7f0a0107;
        public static final int cid_consent_dialog_view = 0x7f0a0108;
        public static final int cid_consent_dropdown_description = 0x7f0a0109;
        public static final int cid_consent_dropdown_title = 0x7f0a010a;
        public static final int cid_contact_image = 0x7f0a010b;
        public static final int cid_contact_image_progress = 0x7f0a010c;
        public static final int cid_contact_name_text = 0x7f0a010d;
        public static final int cid_contact_note_group = 0x7f0a010e;
        public static final int cid_contact_phone_text = 0x7f0a010f;
        public static final int cid_contact_region = 0x7f0a0110;
        public static final int cid_contact_spam_count_text = 0x7f0a0111;
        public static final int cid_container = 0x7f0a0112;
        public static final int cid_custom_game_setup_description = 0x7f0a0113;
        public static final int cid_decline_button = 0x7f0a0114;
        public static final int cid_decline_draw_on_top_permission_btn = 0x7f0a0115;
        public static final int cid_default_game_setup_description = 0x7f0a0116;
        public static final int cid_dialog_consent_background = 0x7f0a0117;
        public static final int cid_dialog_consent_close_button = 0x7f0a0118;
        public static final int cid_dialog_consent_continue_button = 0x7f0a0119;
        public static final int cid_dialog_consent_description_first_item = 0x7f0a011a;
        public static final int cid_dialog_consent_description_second_item = 0x7f0a011b;
        public static final int cid_dialog_consent_divider = 0x7f0a011c;
        public static final int cid_dialog_consent_dropdown_view = 0x7f0a011d;
        public static final int cid_dialog_consent_first_item_image = 0x7f0a011e;
        public static final int cid_dialog_consent_image = 0x7f0a011f;
        public static final int cid_dialog_consent_second_image = 0x7f0a0120;
        public static final int cid_dialog_main_setup_background = 0x7f0a0121;
        public static final int cid_dialog_main_setup_background_2 = 0x7f0a0122;
        public static final int cid_dialog_main_setup_button = 0x7f0a0123;
        public static final int cid_dialog_main_setup_close_button = 0x7f0a0124;
        public static final int cid_dialog_main_setup_description = 0x7f0a0125;
        public static final int cid_dialog_main_setup_image = 0x7f0a0126;
        public static final int cid_dialog_main_setup_title = 0x7f0a0127;
        public static final int cid_dialog_message = 0x7f0a0128;
        public static final int cid_dialog_negative_button = 0x7f0a0129;
        public static final int cid_dialog_positive_button = 0x7f0a012a;
        public static final int cid_dialog_title = 0x7f0a012b;
        public static final int cid_display_over_other_app_enable_permissions = 0x7f0a012c;
        public static final int cid_display_over_other_apps_app_name = 0x7f0a012d;
        public static final int cid_display_over_other_apps_text = 0x7f0a012e;
        public static final int cid_display_over_other_apps_title = 0x7f0a012f;
        public static final int cid_do_not_show = 0x7f0a0130;
        public static final int cid_draw_on_top_close_btn = 0x7f0a0131;
        public static final int cid_draw_on_top_image = 0x7f0a0132;
        public static final int cid_draw_on_top_image_holder = 0x7f0a0133;
        public static final int cid_draw_on_top_image_shadow = 0x7f0a0134;
        public static final int cid_draw_on_top_screen = 0x7f0a0135;
        public static final int cid_earn_reward_text = 0x7f0a0136;
        public static final int cid_edit_card_view = 0x7f0a0137;
        public static final int cid_edit_img = 0x7f0a0138;
        public static final int cid_enable_game_caller_id_container = 0x7f0a0139;
        public static final int cid_enable_permissions_text = 0x7f0a013a;
        public static final int cid_enhanced_caller_id_image = 0x7f0a013b;
        public static final int cid_game_setup_enable_caller_description = 0x7f0a013c;
        public static final int cid_game_setup_enable_caller_description_2 = 0x7f0a013d;
        public static final int cid_game_setup_enable_caller_title = 0x7f0a013e;
        public static final int cid_hide_spam_blocker = 0x7f0a013f;
        public static final int cid_ic_block_spam = 0x7f0a0140;
        public static final int cid_ic_call_view = 0x7f0a0141;
        public static final int cid_ic_earn_reward = 0x7f0a0142;
        public static final int cid_ic_earn_reward_text = 0x7f0a0143;
        public static final int cid_ic_enable_permissions = 0x7f0a0144;
        public static final int cid_ic_game_setup_enable_caller_id_logo = 0x7f0a0145;
        public static final int cid_ic_launcher = 0x7f0a0146;
        public static final int cid_ic_logo = 0x7f0a0147;
        public static final int cid_ic_spam_blocker = 0x7f0a0148;
        public static final int cid_ic_spam_blocker_text = 0x7f0a0149;
        public static final int cid_ic_spam_call = 0x7f0a014a;
        public static final int cid_ic_spam_call_text = 0x7f0a014b;
        public static final int cid_images_panel = 0x7f0a014c;
        public static final int cid_list = 0x7f0a014d;
        public static final int cid_lout_bottom = 0x7f0a014e;
        public static final int cid_main_setup_dialog_view = 0x7f0a014f;
        public static final int cid_menu_settings = 0x7f0a0150;
        public static final int cid_message_actions_panel = 0x7f0a0151;
        public static final int cid_more = 0x7f0a0152;
        public static final int cid_permission_popup_title = 0x7f0a0153;
        public static final int cid_popup_spam_blocker_title = 0x7f0a0154;
        public static final int cid_popup_spam_step = 0x7f0a0155;
        public static final int cid_popup_spam_switch = 0x7f0a0156;
        public static final int cid_privacy_policy_and_terms_of_service = 0x7f0a0157;
        public static final int cid_privacy_policy_screen = 0x7f0a0158;
        public static final int cid_quick_replies_view = 0x7f0a0159;
        public static final int cid_quick_reply_icon = 0x7f0a015a;
        public static final int cid_quick_reply_message = 0x7f0a015b;
        public static final int cid_reminder_title = 0x7f0a015c;
        public static final int cid_reminder_view = 0x7f0a015d;
        public static final int cid_save_caller_view = 0x7f0a015e;
        public static final int cid_setup_description = 0x7f0a0160;
        public static final int cid_setup_bottom_lout = 0x7f0a015f;
        public static final int cid_setup_divider = 0x7f0a0161;
        public static final int cid_setup_images = 0x7f0a0162;
        public static final int cid_setup_title = 0x7f0a0163;
        public static final int cid_sim_card_number = 0x7f0a0164;
        public static final int cid_sim_card_provider = 0x7f0a0165;
        public static final int cid_sim_card_title = 0x7f0a0166;
        public static final int cid_sim_icon_image = 0x7f0a0167;
        public static final int cid_sorry_i_m_busy_view = 0x7f0a0168;
        public static final int cid_spam_blocker_divider = 0x7f0a0169;
        public static final int cid_spam_blocker_second_divider = 0x7f0a016a;
        public static final int cid_special_permissions_allow_permission_btn = 0x7f0a016b;
        public static final int cid_special_permissions_header_text = 0x7f0a016c;
        public static final int cid_special_permissions_icon_close = 0x7f0a016d;
        public static final int cid_special_permissions_image = 0x7f0a016e;
        public static final int cid_special_permissions_screen = 0x7f0a016f;
        public static final int cid_special_permissions_skip_permission_btn = 0x7f0a0170;
        public static final int cid_special_permissions_text = 0x7f0a0171;
        public static final int cid_status_container = 0x7f0a0172;
        public static final int cid_status_message = 0x7f0a0173;
        public static final int cid_stub_button = 0x7f0a0174;
        public static final int cid_stub_img = 0x7f0a0175;
        public static final int cid_stub_subtitle = 0x7f0a0176;
        public static final int cid_stub_title = 0x7f0a0177;
        public static final int cid_tab_image = 0x7f0a0178;
        public static final int cid_tab_text = 0x7f0a0179;
        public static final int cid_tag_attached_scope = 0x7f0a017a;
        public static final int cid_text_message_view = 0x7f0a017b;
        public static final int cid_title = 0x7f0a017c;
        public static final int cid_title_holder = 0x7f0a017d;
        public static final int cid_topLayout = 0x7f0a017e;
        public static final int cid_top_divider = 0x7f0a017f;
        public static final int cid_turn_on_on_top_permission_btn = 0x7f0a0180;
        public static final int cid_type_custom_message_view = 0x7f0a0181;
        public static final int cid_undo_button = 0x7f0a0182;
        public static final int cid_whatsup_message_view = 0x7f0a0183;
        public static final int cid_why_am_i_seeing_this = 0x7f0a0184;
        public static final int contentBarrier = 0x7f0a0195;
        public static final int divider = 0x7f0a01b7;
        public static final int guidelineCenter = 0x7f0a01f6;
        public static final int guidelineLeft = 0x7f0a01f7;
        public static final int guidelineLeft1 = 0x7f0a01f8;
        public static final int guidelineRight = 0x7f0a01f9;
        public static final int guidelineRight1 = 0x7f0a01fa;
        public static final int guidelineStart = 0x7f0a01fb;
        public static final int img = 0x7f0a023c;
        public static final int md_input_layout = 0x7f0a0337;
        public static final int md_input_message = 0x7f0a0338;
        public static final int progressView = 0x7f0a03b3;
        public static final int promo_turn_on_consent = 0x7f0a03b6;
        public static final int rightBarrier = 0x7f0a03c4;
        public static final int rightGuideline = 0x7f0a03c5;
        public static final int txtSubTitle = 0x7f0a0455;
        public static final int txtTitle = 0x7f0a0456;
        public static final int viewFlipper = 0x7f0a0461;
        private id() {
        }
    }
    public static final class layout {
        public static final int cid_activity_after_call__native_ad_with_narrow_media = 0x7f0d002c;
        public static final int cid_activity_after_call__native_ad_with_wide_media = 0x7f0d002d;
        public static final int cid_activity_after_call__native_ad_without_media = 0x7f0d002e;
        public static final int cid_activity_enable_permission_extended_popup = 0x7f0d002f;
        public static final int cid_activity_enable_permission_popup = 0x7f0d0030;
        public static final int cid_after_call_missed_view = 0x7f0d0031;
        public static final int cid_dialog_choose_sim_card = 0x7f0d0032;
        public static final int cid_dialog_main_consent = 0x7f0d0033;
        public static final int cid_dialog_main_setup = 0x7f0d0034;
        public static final int cid_dialog_spam_blocking_offer = 0x7f0d0035;
        public static final int cid_dialog_stub_input = 0x7f0d0036;

        public static final int cid_dialog_view_active_call = 0x7f0d0037;

        public static final int cid_dialog_view_suggest_name = 0x7f0d0038;

        public static final int cid_fragment_activity = 0x7f0d0039;

        public static final int cid_fragment_after_call = 0x7f0d003a;

        public static final int cid_fragment_game_one_page_setup = 0x7f0d003b;

        public static final int cid_fragment_game_overlay_setup = 0x7f0d003c;

        public static final int cid_fragment_game_setup = 0x7f0d003d;

        public static final int cid_fragment_game_textual_setup = 0x7f0d003e;

        public static final int cid_fragment_overlay_setup = 0x7f0d003f;

        public static final int cid_fragment_progress = 0x7f0d0040;

        public static final int cid_fragment_setup = 0x7f0d0041;

        public static final int cid_item_view_quick_reply = 0x7f0d0042;

        public static final int cid_item_view_reminder = 0x7f0d0043;
        public static final int cid_item_view_sim_card_picker = 0x7f0d0044;

        public static final int cid_menu_after_call_more = 0x7f0d0045;

        public static final int cid_view_active_call = 0x7f0d0046;

        public static final int cid_view_after_call = 0x7f0d0047;

        public static final int cid_view_after_call_ads_default_stub = 0x7f0d0048;

        public static final int cid_view_after_call_ads_default_stub_view = 0x7f0d0049;

        public static final int cid_view_after_call_message_panel = 0x7f0d004a;

        public static final int cid_view_after_call_missed_message_panel = 0x7f0d004b;

        public static final int cid_view_after_call_missed_tabs_panel = 0x7f0d004c;

        public static final int cid_view_after_call_tab = 0x7f0d004d;

        public static final int cid_view_after_call_tabs_panel = 0x7f0d004e;

        public static final int cid_view_allow_consent = 0x7f0d004f;

        public static final int cid_view_autostart_permission = 0x7f0d0050;

        public static final int cid_view_call_state = 0x7f0d0051;

        public static final int cid_view_call_state_after_call = 0x7f0d0052;

        public static final int cid_view_caller_image = 0x7f0d0053;

        public static final int cid_view_callerid_blanc_page = 0x7f0d0054;

        public static final int cid_view_callerid_main = 0x7f0d0055;

        public static final int cid_view_consent_dialog = 0x7f0d0056;

        public static final int cid_view_consent_drop_down = 0x7f0d0057;

        public static final int cid_view_dialog_main_setup = 0x7f0d0058;

        public static final int cid_view_draw_on_top_permission = 0x7f0d0059;

        public static final int cid_view_enable_caller_id = 0x7f0d005a;

        public static final int cid_view_game_autostart_permission = 0x7f0d005b;

        public static final int cid_view_game_draw_on_top_permission = 0x7f0d005c;

        public static final int cid_view_game_enable_caller_id = 0x7f0d005d;

        public static final int cid_view_game_one_page_enable_caller_id = 0x7f0d005e;

        public static final int cid_view_game_one_page_setup_description = 0x7f0d005f;

        public static final int cid_view_game_setup_default_description = 0x7f0d0060;

        public static final int cid_view_game_setup_description = 0x7f0d0061;

        public static final int cid_view_game_special_permissions = 0x7f0d0062;

        public static final int cid_view_game_textual_enable_caller_id = 0x7f0d0063;

        public static final int cid_view_game_textual_setup_description = 0x7f0d0064;

        public static final int cid_view_popup_block_status = 0x7f0d0065;

        public static final int cid_view_setup_description_images_panel = 0x7f0d0066;

        public static final int cid_view_setup_extended_popup = 0x7f0d0067;

        public static final int cid_view_setup_popup = 0x7f0d0068;

        public static final int cid_view_setup_popup_images_panel = 0x7f0d0069;

        public static final int cid_view_special_permissions = 0x7f0d006a;
        private layout() {
        }
    }
    public static final class plurals {
        public static final int cid_incoming_call_plural = 0x7f110002;
        public static final int cid_missed_call_plural = 0x7f110003;
        public static final int cid_outgoing_call_plural = 0x7f110004;
        private plurals() {
        }
    }
    public static final class string {
        public static final int business_card_sms_status_canceled = 0x7f13006d;
        public static final int cid__1_of_2 = 0x7f13007b;
        public static final int cid__2_of_2 = 0x7f13007c;
        public static final int cid_accept = 0x7f13007d;
        public static final int cid_access_autostart_permissions_header = 0x7f13007e;
        public static final int cid_access_header_autostart_permissions = 0x7f13007f;
        public static final int cid_access_header_special_permissions = 0x7f130080;
        public static final int cid_access_special_permissions_header = 0x7f130081;
        public static final int cid_ad_native_ad__attribution_text = 0x7f130082;
        public static final int cid_add = 0x7f130083;

        public static final int cid_after_call_enable_ads_body = 0x7f130084;
        public static final int cid_after_call_enable_ads_button = 0x7f130085;

        public static final int cid_after_call_enable_ads_title = 0x7f130086;

        public static final int cid_allow_all_in_settings = 0x7f130087;

        public static final int cid_allow_contacts_in_settings = 0x7f130088;

        public static final int cid_allow_notifications_in_settings = 0x7f130089;

        public static final int cid_allow_permissions_in_settings = 0x7f13008a;

        public static final int cid_allow_phone_and_calllog_in_settings = 0x7f13008b;

        public static final int cid_allow_phone_in_settings = 0x7f13008c;

        public static final int cid_allow_sms_in_settings = 0x7f13008d;

        public static final int cid_allow_spam_blocker = 0x7f13008e;

        public static final int cid_allow_spam_blocker_and_earn = 0x7f13008f;

        public static final int cid_allow_sync_me_to_identify_who_is_calling = 0x7f130090;

        public static final int cid_app_name = 0x7f130091;

        public static final int cid_app_name_root = 0x7f130092;

        public static final int cid_are_you_sure = 0x7f130093;

        public static final int cid_block = 0x7f130094;

        public static final int cid_block_anyway = 0x7f130095;

        public static final int cid_block_number_dialog_body = 0x7f130096;

        public static final int cid_block_number_dialog_title = 0x7f130097;

        public static final int cid_block_spam = 0x7f130098;

        public static final int cid_block_suspicious_and_fraudulent_calls = 0x7f130099;

        public static final int cid_block_this_number = 0x7f13009a;

        public static final int cid_call = 0x7f13009b;

        public static final int cid_call_me_back = 0x7f13009c;

        public static final int cid_call_was_blocked_days_ago = 0x7f13009d;

        public static final int cid_call_was_blocked_hours_ago = 0x7f13009e;

        public static final int cid_call_was_blocked_less_than_a_minute_message = 0x7f13009f;

        public static final int cid_call_was_blocked_minutes_ago = 0x7f1300a0;

        public static final int cid_call_was_blocked_one_day_ago = 0x7f1300a1;

        public static final int cid_call_was_blocked_one_hour_ago = 0x7f1300a2;

        public static final int cid_call_was_blocked_one_minute_ago = 0x7f1300a3;

        public static final int cid_caller_id_one_page_policy_description = 0x7f1300a4;

        public static final int cid_caller_id_policy_description = 0x7f1300a5;

        public static final int cid_caller_id_policy_description_template = 0x7f1300a6;

        public static final int cid_caller_id_subtitle = 0x7f1300a7;

        public static final int cid_caller_id_textual_setup_description = 0x7f1300a8;

        public static final int cid_caller_textual_setup_title_get_reward = 0x7f1300a9;

        public static final int cid_caller_unblocked = 0x7f1300aa;

        public static final int cid_cancel = 0x7f1300ab;

        public static final int cid_cancel_action = 0x7f1300ac;

        public static final int cid_channel_name__caller_id = 0x7f1300ad;

        public static final int cid_channel_name_block_id = 0x7f1300ae;

        public static final int cid_channel_name_reminder_id = 0x7f1300af;

        public static final int cid_check_you_device_time_and_try_again = 0x7f1300b0;

        public static final int cid_choose_sim_for_this_call = 0x7f1300b1;

        public static final int cid_claim_reward = 0x7f1300b2;
        public static final int cid_close_spam_blocker_offer = 0x7f1300b3;

        public static final int cid_consent = 0x7f1300b4;

        public static final int cid_consent_dialog_title = 0x7f1300b5;

        public static final int cid_continue = 0x7f1300b6;

        public static final int cid_decline = 0x7f1300b7;

        public static final int cid_default_sound = 0x7f1300b8;

        public static final int cid_dialog_why_am_i_seeing_this_dialog_body = 0x7f1300b9;

        public static final int cid_dismiss = 0x7f1300ba;

        public static final int cid_display_over_other_apps = 0x7f1300bb;

        public static final int cid_do_not_show_me_again = 0x7f1300bc;

        public static final int cid_done = 0x7f1300bd;

        public static final int cid_dont_answer = 0x7f1300be;

        public static final int cid_earn_a_free_reward = 0x7f1300bf;

        public static final int cid_earn_a_reward = 0x7f1300c0;

        public static final int cid_earn_big_stay_protected = 0x7f1300c1;

        public static final int cid_earn_number_of_coins = 0x7f1300c2;

        public static final int cid_earn_reward_name_on_every_game = 0x7f1300c3;

        public static final int cid_earn_reward_name_on_every_game_full = 0x7f1300c4;

        public static final int cid_earn_reward_subtitle = 0x7f1300c5;

        public static final int cid_earn_reward_title = 0x7f1300c6;

        public static final int cid_earn_rewards_with_enabling_spam_call_blocking = 0x7f1300c7;

        public static final int cid_enable_permissions = 0x7f1300c8;

        public static final int cid_enable_spam_blocking = 0x7f1300c9;

        public static final int cid_enhanced_caller_id = 0x7f1300ca;

        public static final int cid_find_app_name_and_allow_permission = 0x7f1300cb;

        public static final int cid_game_permission_caller_id_description = 0x7f1300cc;

        public static final int cid_get_rewarded = 0x7f1300cd;

        public static final int cid_give_contacts_permission_description = 0x7f1300ce;

        public static final int cid_give_notifications_permission = 0x7f1300cf;

        public static final int cid_got_it = 0x7f1300d0;

        public static final int cid_hide_spam_blocker = 0x7f1300d1;

        public static final int cid_identify_unwanted_calls = 0x7f1300d2;

        public static final int cid_incoming_call = 0x7f1300d3;

        public static final int cid_incoming_call_less_than_a_minute_message = 0x7f1300d4;

        public static final int cid_incoming_call_message = 0x7f1300d5;

        public static final int cid_incoming_call_message_one_minute_ago = 0x7f1300d6;

        public static final int cid_info = 0x7f1300d7;

        public static final int cid_invalid_url = 0x7f1300d8;

        public static final int cid_keep_spam_blocker = 0x7f1300d9;

        public static final int cid_keep_the_fun_going = 0x7f1300da;
        public static final int cid_landline = 0x7f1300db;
        public static final int cid_learn_more = 0x7f1300dc;
        public static final int cid_loading_error = 0x7f1300dd;
        public static final int cid_login_error_bad_google_token = 0x7f1300de;
        public static final int cid_login_error_first_launch = 0x7f1300df;
        public static final int cid_login_error_invalid_request = 0x7f1300e0;
        public static final int cid_login_error_no_google_token = 0x7f1300e1;
        public static final int cid_login_error_no_server_token_in_responce = 0x7f1300e2;
        public static final int cid_login_error_other = 0x7f1300e3;
        public static final int cid_login_error_push_verification_failed = 0x7f1300e4;
        public static final int cid_login_error_push_verification_required = 0x7f1300e5;
        public static final int cid_login_error_to_many_request = 0x7f1300e6;
        public static final int cid_lose_reward = 0x7f1300e7;

        public static final int cid_maybe_later = 0x7f1300e8;

        public static final int cid_missed_call_less_than_a_minute_message = 0x7f1300e9;

        public static final int cid_missed_call_message = 0x7f1300ea;

        public static final int cid_missed_call_message_one_minute_ago = 0x7f1300eb;

        public static final int cid_mobile = 0x7f1300ec;

        public static final int cid_more_levels_new_rewards_and_more_await_join_us_now = 0x7f1300ed;

        public static final int cid_no_dialer_msg = 0x7f1300ee;

        public static final int cid_no_thanks = 0x7f1300ef;

        public static final int cid_notification_block_foreign_number = 0x7f1300f0;

        public static final int cid_notification_block_not_in_address_book_number = 0x7f1300f1;

        public static final int cid_notification_block_private_number = 0x7f1300f2;

        public static final int cid_notification_block_top_spammer = 0x7f1300f3;

        public static final int cid_notification_picker_title = 0x7f1300f4;

        public static final int cid_number_blocked = 0x7f1300f5;

        public static final int cid_number_has_been_blocked = 0x7f1300f6;

        public static final int cid_ok = 0x7f1300f7;

        public static final int cid_outgoing_call = 0x7f1300f8;

        public static final int cid_outgoing_call_less_than_a_minute_message = 0x7f1300f9;

        public static final int cid_outgoing_call_message = 0x7f1300fa;

        public static final int cid_outgoing_call_message_one_minute_ago = 0x7f1300fb;

        public static final int cid_permission_caller_id_description = 0x7f1300fc;

        public static final int cid_permissions_action_allow = 0x7f1300fd;

        public static final int cid_permissions_action_deny = 0x7f1300fe;

        public static final int cid_permissions_please_enable_autostart_permission = 0x7f1300ff;

        public static final int cid_permissions_please_enable_permission_from_the_list = 0x7f130100;

        public static final int cid_phone_blocked_notification = 0x7f130101;

        public static final int cid_privacy_policy = 0x7f130102;

        public static final int cid_quick_replies = 0x7f130103;

        public static final int cid_remind_me = 0x7f130104;

        public static final int cid_reminder = 0x7f130105;

        public static final int cid_reminder_custom = 0x7f130106;

        public static final int cid_reminder_titles_10_minutes = 0x7f130107;

        public static final int cid_reminder_titles_1_hour = 0x7f130108;

        public static final int cid_reminder_titles_20_minutes = 0x7f130109;

        public static final int cid_reminder_titles_2_hours = 0x7f13010a;

        public static final int cid_reminder_to_call = 0x7f13010b;

        public static final int cid_remove = 0x7f13010c;

        public static final int cid_remove_spam_blocker_dialog_body = 0x7f13010d;

        public static final int cid_reply_i_will_be_there_soon = 0x7f13010e;

        public static final int cid_reply_i_will_call_you_back = 0x7f13010f;

        public static final int cid_reply_sorry_i_missed_your_call = 0x7f130110;

        public static final int cid_reply_whatsup = 0x7f130111;

        public static final int cid_reply_write_personal_message = 0x7f130112;

        public static final int cid_reward = 0x7f130113;

        public static final int cid_save = 0x7f130114;

        public static final int cid_sdk_version = 0x7f130115;

        public static final int cid_settings = 0x7f130116;

        public static final int cid_skip = 0x7f130117;

        public static final int cid_snooze = 0x7f130118;

        public static final int cid_sorry_i_m_busy = 0x7f130119;

        public static final int cid_spam_blocker = 0x7f13011a;

        public static final int cid_spam_blocker_will_be_hidden_for_24_hours = 0x7f13011b;

        public static final int cid_spam_call = 0x7f13011c;

        public static final int cid_spam_call_blocker = 0x7f13011d;

        public static final int cid_spam_reports_count = 0x7f13011e;

        public static final int cid_start_playing = 0x7f13011f;

        public static final int cid_suggest_name = 0x7f130120;

        public static final int cid_suggest_name_for = 0x7f130121;

        public static final int cid_suggest_name_hint = 0x7f130122;

        public static final int cid_term_of_use = 0x7f130123;

        public static final int cid_text_error_no_internet = 0x7f130124;

        public static final int cid_text_message = 0x7f130125;

        public static final int cid_text_share = 0x7f130126;

        public static final int cid_turn_on = 0x7f130127;

        public static final int cid_type_custom_message = 0x7f130128;

        public static final int cid_unblock = 0x7f130129;

        public static final int cid_undo = 0x7f13012a;

        public static final int cid_whatsup = 0x7f13012c;

        public static final int cid_why_am_i_seeing_this = 0x7f13012d;

        public static final int cid_yes_free_coins = 0x7f13012e;

        public static final int cid_yes_free_reward = 0x7f13012f;

        public static final int cid_you_have_blocked_this_number = 0x7f130130;

        public static final int cid_you_will_lose_your_reward = 0x7f130131;

        public static final int spam_blocker = 0x7f13023e;
        private string() {
        }
    }
    public static final class style {
        public static final int CidAdAttribution = 0x7f140147;
        public static final int CidAfterCallTab = 0x7f140148;
        public static final int CidAppTheme = 0x7f140149;
        public static final int CidAppTheme_AfterCallActivity = 0x7f14014a;
        public static final int CidAppTheme_Setup = 0x7f14014b;
        public static final int CidAppTheme_Transparent = 0x7f14014c;
        public static final int CidAppTheme_TransparentWindow = 0x7f14014d;
        public static final int CidBlockStatusText = 0x7f14014e;
        public static final int CidBlockStatusTextAnimation = 0x7f14014f;

        public static final int CidButton = 0x7f140150;

        public static final int CidButton_Black = 0x7f140151;

        public static final int CidCallType = 0x7f140152;

        public static final int CidCallerDialog = 0x7f140153;

        public static final int CidCallerSpamCount = 0x7f140154;

        public static final int CidDark = 0x7f140155;

        public static final int CidDatePickerDialogTheme = 0x7f140156;

        public static final int CidLight = 0x7f140157;

        public static final int CidMdDark = 0x7f140158;

        public static final int CidMdLight = 0x7f140159;

        public static final int CidMessageText = 0x7f14015a;

        public static final int CidOverlayDialogTheme = 0x7f14015b;

        public static final int CidRoundedCornerImageView = 0x7f14015c;

        public static final int CidTitleText = 0x7f14015d;
        private style() {
        }
    }
    public static final class styleable {
        public static final int[] CidCustomTheme = { 0x7f040107, 0x7f040108, 0x7f040109, 0x7f04010a, 0x7f04010b, 0x7f04010c, 0x7f04010d, 0x7f04010e };

        /**
         * <p>This symbol is the offset where the {@link me.sync.sdkcallerid.R.attr#cidColorAccent}
         * attribute's value can be found in the {@link #CidCustomTheme} array.
         *
         * @attr name me.sync.sdkcallerid:cidColorAccent
         * @see #CidCustomTheme
         */
        public static final int CidCustomTheme_cidColorAccent = 0;

        /** <p>This symbol is the offset where the {@link me.sync.sdkcallerid.R.attr#cidColorOnPrimary}
         attribute's value can be found in the {@link #CidCustomTheme} array.

         @attr name me.sync.sdkcallerid:cidColorOnPrimary
         @see #CidCustomTheme
         */
        public static final int CidCustomTheme_cidColorOnPrimary = 1;

        /** <p>This symbol is the offset where the {@link me.sync.sdkcallerid.R.attr#cidColorOnSecondary}
         attribute's value can be found in the {@link #CidCustomTheme} array.

         @attr name me.sync.sdkcallerid:cidColorOnSecondary
         @see #CidCustomTheme
         */
        public static final int CidCustomTheme_cidColorOnSecondary = 2;

        /**
         * <p>This symbol is the offset where the {@link me.sync.sdkcallerid.R.attr#cidColorOnSecondaryVariant}
         * attribute's value can be found in the {@link #CidCustomTheme} array.
         *
         * @attr name me.sync.sdkcallerid:cidColorOnSecondaryVariant
         * @see #CidCustomTheme
         */
        public static final int CidCustomTheme_cidColorOnSecondaryVariant = 3;

        /**
         * <p>This symbol is the offset where the {@link me.sync.sdkcallerid.R.attr#cidColorPrimary}
         * attribute's value can be found in the {@link #CidCustomTheme} array.
         *
         * @attr name me.sync.sdkcallerid:cidColorPrimary
         * @see #CidCustomTheme
         */
        public static final int CidCustomTheme_cidColorPrimary = 4;

        /** <p>This symbol is the offset where the {@link me.sync.sdkcallerid.R.attr#cidColorPrimaryVariant}
         attribute's value can be found in the {@link #CidCustomTheme} array.

         @attr name me.sync.sdkcallerid:cidColorPrimaryVariant
         @see #CidCustomTheme
         */
        public static final int CidCustomTheme_cidColorPrimaryVariant = 5;

        /** <p>This symbol is the offset where the {@link me.sync.sdkcallerid.R.attr#cidColorSecondary}
         attribute's value can be found in the {@link #CidCustomTheme} array.

         @attr name me.sync.sdkcallerid:cidColorSecondary
         @see #CidCustomTheme
         */
        public static final int CidCustomTheme_cidColorSecondary = 6;

        /** <p>This symbol is the offset where the {@link me.sync.sdkcallerid.R.attr#cidColorSecondaryVariant}
         attribute's value can be found in the {@link #CidCustomTheme} array.

         @attr name me.sync.sdkcallerid:cidColorSecondaryVariant
         @see #CidCustomTheme
         */
        public static final int CidCustomTheme_cidColorSecondaryVariant = 7;

        /** Attributes for CidShadowView.

         @see #CidShadowView_shadowAlpha
         @see #CidShadowView_shadowDx
         @see #CidShadowView_shadowDy
         @see #CidShadowView_shadowRadius
         */
        public static final int[] CidShadowView = { 0x7f040443, 0x7f040444, 0x7f040445, 0x7f040446 };

        /** <p>This symbol is the offset where the {@link me.sync.sdkcallerid.R.attr#shadowAlpha}
         attribute's value can be found in the {@link #CidShadowView} array.

         @attr name me.sync.sdkcallerid:shadowAlpha
         @see #CidShadowView
         */
        public static final int CidShadowView_shadowAlpha = 0;

        /** <p>This symbol is the offset where the {@link me.sync.sdkcallerid.R.attr#shadowDx}
         attribute's value can be found in the {@link #CidShadowView} array.

         @attr name me.sync.sdkcallerid:shadowDx
         @see #CidShadowView
         */
        public static final int CidShadowView_shadowDx = 1;

        /** <p>This symbol is the offset where the {@link me.sync.sdkcallerid.R.attr#shadowDy}
         attribute's value can be found in the {@link #CidShadowView} array.

         @attr name me.sync.sdkcallerid:shadowDy
         @see #CidShadowView
         */
        public static final int CidShadowView_shadowDy = 2;

        /** <p>This symbol is the offset where the {@link me.sync.sdkcallerid.R.attr#shadowRadius}
         attribute's value can be found in the {@link #CidShadowView} array.

         @attr name me.sync.sdkcallerid:shadowRadius
         @see #CidShadowView
         */
        public static final int CidShadowView_shadowRadius = 3;

        /** Attributes for CidSwitch.

         @see #CidSwitch_android_checked
         @see #CidSwitch_android_enabled
         @see #CidSwitch_sliderColor
         @see #CidSwitch_sliderRadius
         @see #CidSwitch_sliderShadowColor
         @see #CidSwitch_sliderShadowEnabled
         @see #CidSwitch_sliderShadowRadius
         @see #CidSwitch_switchDuration
         @see #CidSwitch_switchHeight
         @see #CidSwitch_switchWidth
         @see #CidSwitch_trackOffColor
         @see #CidSwitch_trackOnColor
         */
        public static final int[] CidSwitch = { 0x0101000e, 0x01010106, 0x7f04046a, 0x7f04046b, 0x7f04046c, 0x7f04046d, 0x7f04046e, 0x7f0404b0, 0x7f0404b1, 0x7f0404ba, 0x7f04055f, 0x7f040560 };

        /** <p>This symbol is the offset where the {@link android.R.attr#checked}
         attribute's value can be found in the {@link #CidSwitch} array.

         @attr name android:checked
         @see #CidSwitch
         */
        public static final int CidSwitch_android_checked = 1;

        /** <p>This symbol is the offset where the {@link android.R.attr#enabled}
         attribute's value can be found in the {@link #CidSwitch} array.

         @attr name android:enabled
         @see #CidSwitch
         */
        public static final int CidSwitch_android_enabled = 0;

        /** <p>This symbol is the offset where the {@link me.sync.sdkcallerid.R.attr#sliderColor}
         attribute's value can be found in the {@link #CidSwitch} array.

         @attr name me.sync.sdkcallerid:sliderColor
         @see #CidSwitch
         */
        public static final int CidSwitch_sliderColor = 2;

        /** <p>This symbol is the offset where the {@link me.sync.sdkcallerid.R.attr#sliderRadius}
         attribute's value can be found in the {@link #CidSwitch} array.

         @attr name me.sync.sdkcallerid:sliderRadius
         @see #CidSwitch
         */
        public static final int CidSwitch_sliderRadius = 3;

        /**
         * <p>This symbol is the offset where the {@link me.sync.sdkcallerid.R.attr#sliderShadowColor}
         * attribute's value can be found in the {@link #CidSwitch} array.
         *
         * @attr name me.sync.sdkcallerid:sliderShadowColor
         * @see #CidSwitch
         */
        public static final int CidSwitch_sliderShadowColor = 4;

        /** <p>This symbol is the offset where the {@link me.sync.sdkcallerid.R.attr#sliderShadowEnabled}
         attribute's value can be found in the {@link #CidSwitch} array.

         @attr name me.sync.sdkcallerid:sliderShadowEnabled
         @see #CidSwitch
         */
        public static final int CidSwitch_sliderShadowEnabled = 5;

        /** <p>This symbol is the offset where the {@link me.sync.sdkcallerid.R.attr#sliderShadowRadius}
         attribute's value can be found in the {@link #CidSwitch} array.

         @attr name me.sync.sdkcallerid:sliderShadowRadius
         @see #CidSwitch
         */
        public static final int CidSwitch_sliderShadowRadius = 6;

        /** <p>This symbol is the offset where the {@link me.sync.sdkcallerid.R.attr#switchDuration}
         attribute's value can be found in the {@link #CidSwitch} array.

         @attr name me.sync.sdkcallerid:switchDuration
         @see #CidSwitch
         */
        public static final int CidSwitch_switchDuration = 7;

        /** <p>This symbol is the offset where the {@link me.sync.sdkcallerid.R.attr#switchHeight}
         attribute's value can be found in the {@link #CidSwitch} array.

         @attr name me.sync.sdkcallerid:switchHeight
         @see #CidSwitch
         */
        public static final int CidSwitch_switchHeight = 8;

        /** <p>This symbol is the offset where the {@link me.sync.sdkcallerid.R.attr#switchWidth}
         attribute's value can be found in the {@link #CidSwitch} array.

         @attr name me.sync.sdkcallerid:switchWidth
         @see #CidSwitch
         */
        public static final int CidSwitch_switchWidth = 9;

        /** <p>This symbol is the offset where the {@link me.sync.sdkcallerid.R.attr#trackOffColor}
         attribute's value can be found in the {@link #CidSwitch} array.

         @attr name me.sync.sdkcallerid:trackOffColor
         @see #CidSwitch
         */
        public static final int CidSwitch_trackOffColor = 10;

        /** <p>This symbol is the offset where the {@link me.sync.sdkcallerid.R.attr#trackOnColor}
         attribute's value can be found in the {@link #CidSwitch} array.

         @attr name me.sync.sdkcallerid:trackOnColor
         @see #CidSwitch
         */
        public static final int CidSwitch_trackOnColor = 11;

        /** <p>Attributes.</p>

         @see #CidTabView_tabImage
         @see #CidTabView_tabImageTint
         @see #CidTabView_tabText
         @see #CidTabView_tabTextColor
         */
        public static final int[] CidTabView = { 0x7f0404c0, 0x7f0404c1, 0x7f0404d7, 0x7f0404d9 };

        /** <p>This symbol is the offset where the {@link me.sync.sdkcallerid.R.attr#tabImage}
         attribute's value can be found in the {@link #CidTabView} array.

         @attr name me.sync.sdkcallerid:tabImage
         @see #CidTabView
         */
        public static final int CidTabView_tabImage = 0;

        /** <p>This symbol is the offset where the {@link me.sync.sdkcallerid.R.attr#tabImageTint}
         attribute's value can be found in the {@link #CidTabView} array.

         @attr name me.sync.sdkcallerid:tabImageTint
         @see #CidTabView
         */
        public static final int CidTabView_tabImageTint = 1;

        /** <p>This symbol is the offset where the {@link me.sync.sdkcallerid.R.attr#tabText}
         attribute's value can be found in the {@link #CidTabView} array.

         @attr name me.sync.sdkcallerid:tabText
         @see #CidTabView
         */
        public static final int CidTabView_tabText = 2;

        /** <p>This symbol is the offset where the {@link me.sync.sdkcallerid.R.attr#tabTextColor}
         attribute's value can be found in the {@link #CidTabView} array.

         @attr name me.sync.sdkcallerid:tabTextColor
         @see #CidTabView
         */
        public static final int CidTabView_tabTextColor = 3;

        /** <p>Cid button attributes.</p>

         @see #Cid_Theme_Button_android_background
         @see #Cid_Theme_Button_android_backgroundTint
         @see #Cid_Theme_Button_android_textColor
         */
        public static final int[] Cid_Theme_Button = { 0x01010098, 0x010100d4, 0x0101046b };

        /** <p>This symbol is the offset where the {@link android.R.attr#background}
         attribute's value can be found in the {@link #Cid_Theme_Button} array.

         @attr name android:background
         @see #Cid_Theme_Button
         */
        public static final int Cid_Theme_Button_android_background = 1;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#backgroundTint}
         * attribute's value can be found in the {@link #Cid_Theme_Button} array.
         *
         * @attr name android:backgroundTint
         * @see #Cid_Theme_Button
         */
        public static final int Cid_Theme_Button_android_backgroundTint = 2;

        /** <p>This symbol is the offset where the {@link android.R.attr#textColor}
         attribute's value can be found in the {@link #Cid_Theme_Button} array.

         @attr name android:textColor
         @see #Cid_Theme_Button
         */
        public static final int Cid_Theme_Button_android_textColor = 0;

        public static final int[] Cid_Theme_CardView = { 0x7f0400cf };

        /**
         @attr name me.sync.sdkcallerid:cardBackgroundColor
         @see #Cid_Theme_CardView
         */
        public static final int Cid_Theme_CardView_cardBackgroundColor = 0;

        /** CidImageView attributes.

         @see #Cid_Theme_ImageView_android_background
         @see #Cid_Theme_ImageView_tint
         */
        public static final int[] Cid_Theme_ImageView = { 0x010100d4, 0x7f040537 };

        /** <p>This symbol is the offset where the {@link android.R.attr#background}
         attribute's value can be found in the {@link #Cid_Theme_ImageView} array.

         @attr name android:background
         @see #Cid_Theme_ImageView
         */
        public static final int Cid_Theme_ImageView_android_background = 0;

        /** <p>This symbol is the offset where the {@link me.sync.sdkcallerid.R.attr#tint}
         attribute's value can be found in the {@link #Cid_Theme_ImageView} array.

         @attr name me.sync.sdkcallerid:tint
         @see #Cid_Theme_ImageView
         */
        public static final int Cid_Theme_ImageView_tint = 1;

        /** ShapeableImageView attributes.

         @see #Cid_Theme_ShapeableImageView_android_background
         @see #Cid_Theme_ShapeableImageView_strokeColor
         @see #Cid_Theme_ShapeableImageView_tint
         */
        public static final int[] Cid_Theme_ShapeableImageView = { 0x010100d4, 0x7f04049c, 0x7f040537 };

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#background}
         * attribute's value can be found in the {@link #Cid_Theme_ShapeableImageView} array.
         *
         * @attr name android:background
         * @see #Cid_Theme_ShapeableImageView
         */
        public static final int Cid_Theme_ShapeableImageView_android_background = 0;

        /**
         * <p>This symbol is the offset where the {@link me.sync.sdkcallerid.R.attr#strokeColor}
         * attribute's value can be found in the {@link #Cid_Theme_ShapeableImageView} array.
         *
         * @attr name me.sync.sdkcallerid:strokeColor
         * @see #Cid_Theme_ShapeableImageView
         */
        public static final int Cid_Theme_ShapeableImageView_strokeColor = 1;

        /** <p>This symbol is the offset where the {@link me.sync.sdkcallerid.R.attr#tint}
         attribute's value can be found in the {@link #Cid_Theme_ShapeableImageView} array.

         @attr name me.sync.sdkcallerid:tint
         @see #Cid_Theme_ShapeableImageView
         */
        public static final int Cid_Theme_ShapeableImageView_tint = 2;

        public static final int[] Cid_Theme_TextView = { 0x01010098, 0x01010099, 0x0101009a, 0x0101009b, 0x010100d4, 0x0101046b, 0x010104d6, 0x7f0401d7 };

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#textColorLink}
         * attribute's value can be found in the {@link #Cid_Theme_TextView} array.
         *
         * @attr name android:textColorLink
         * @see #Cid_Theme_TextView
         */
        public static final int Cid_Theme_TextView_android_textColorLink = 3;

        /** <p>This symbol is the offset where the {@link android.R.attr#background}
         attribute's value can be found in the {@link #Cid_Theme_TextView} array.

         @attr name android:background
         @see #Cid_Theme_TextView
         */
        public static final int Cid_Theme_TextView_android_background = 4;

        /** <p>This symbol is the offset where the {@link android.R.attr#backgroundTint}
         attribute's value can be found in the {@link #Cid_Theme_TextView} array.

         @attr name android:backgroundTint
         @see #Cid_Theme_TextView
         */
        public static final int Cid_Theme_TextView_android_backgroundTint = 5;

        /** <p>This symbol is the offset where the {@link android.R.attr#drawableTint}
         attribute's value can be found in the {@link #Cid_Theme_TextView} array.

         @attr name android:drawableTint
         @see #Cid_Theme_TextView
         */
        public static final int Cid_Theme_TextView_android_drawableTint = 6;

        /** <p>This symbol is the offset where the {@link android.R.attr#textColor}
         attribute's value can be found in the {@link #Cid_Theme_TextView} array.

         @attr name android:textColor
         @see #Cid_Theme_TextView
         */
        public static final int Cid_Theme_TextView_android_textColor = 0;

        /** <p>This symbol is the offset where the {@link android.R.attr#textColorHighlight}
         attribute's value can be found in the {@link #Cid_Theme_TextView} array.

         @attr name android:textColorHighlight
         @see #Cid_Theme_TextView
         */
        public static final int Cid_Theme_TextView_android_textColorHighlight = 1;

        /** <p>This symbol is the offset where the {@link android.R.attr#textColorHint}
         attribute's value can be found in the {@link #Cid_Theme_TextView} array.

         @attr name android:textColorHint
         @see #Cid_Theme_TextView
         */
        public static final int Cid_Theme_TextView_android_textColorHint = 2;

        /** <p>This symbol is the offset where the {@link me.sync.sdkcallerid.R.attr#drawableTint}
         attribute's value can be found in the {@link #Cid_Theme_TextView} array.

         @attr name me.sync.sdkcallerid:drawableTint
         @see #Cid_Theme_TextView
         */
        public static final int Cid_Theme_TextView_drawableTint = 7;

        private styleable() {
        }
    }
    public static final class xml {
        public static final int backup_rules = 0x7f160001;

        public static final int data_extraction_rules = 0x7f160005;

        private xml() {
        }
    }
}
