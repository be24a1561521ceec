package me.sync.admob;

/**
 * IDs, String resources, etc.
 */
@SuppressWarnings("ALL")
public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int cid_ad_activity_after_call_ads_rounded_background = 0x7f08010e;
    }

    public static final class layout {
        private layout() {
        }

        public static final int cid_activity_after_call__native_ad_with_narrow_media = 0x7f0d002c;
        public static final int cid_activity_after_call__native_ad_with_wide_media = 0x7f0d002d;
        public static final int cid_activity_after_call__native_ad_without_media = 0x7f0d002e;
    }

    public static final class id {
        private id() {
        }

        public static final int activity_after_call__native_ad = 0x7f0a0056;
        public static final int activity_after_call__native_ad__adAttribution = 0x7f0a0057;
        public static final int activity_after_call__native_ad__bodyTextView = 0x7f0a0058;
        public static final int activity_after_call__native_ad__callToActionButton = 0x7f0a0059;
        public static final int activity_after_call__native_ad__headlineTextView = 0x7f0a005a;
        public static final int activity_after_call__native_ad__iconImageView = 0x7f0a005b;
        public static final int activity_after_call__native_ad__mediaView = 0x7f0a005c;
        public static final int activity_after_call__native_ad__ratingBar = 0x7f0a005d;
        public static final int centerGuideline = 0x7f0a00dc;
        public static final int rightGuideline = 0x7f0a03c5;
    }

    public static final class string {
        private string() {
        }

        public static final int cid_ad_native_ad__attribution_text = 0x7f130082;
    }

    public static final class style {
        private style() {
        }

        public static final int AdAppTheme = 0x7f140000;
        public static final int CidAdAttribution = 0x7f140147;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int ad_after_call_native_ad_height = 0x7f070051;
        public static final int ad_after_call_native_ad_with_media_icon_size = 0x7f070052;
        public static final int ad_after_call_native_ad_without_media_icon_size = 0x7f070053;

        public static final int cid_ad_after_call_native_ad_height = 0x7f070086;
        public static final int cid_ad_after_call_native_ad_margin = 0x7f070087;
        public static final int cid_ad_after_call_native_ad_with_media_icon_size = 0x7f070088;
        public static final int cid_ad_after_call_native_ad_without_media_icon_size = 0x7f070089;
    }

    public static final class color {
        private color() {
        }

        public static final int ad_activity_after_call__native_ad_button_background = 0x7f06001b;
        public static final int ad_text_dark = 0x7f06001c;

        public static final int cid_theme_active = 0x7f060059;
        public static final int cid_theme_avatar_bg = 0x7f06005a;
        public static final int cid_theme_avatar_letters = 0x7f06005b;
        public static final int cid_theme_blue_gray = 0x7f06005d;
        public static final int cid_theme_divider = 0x7f06005f;
        public static final int cid_theme_icon = 0x7f060060;
        public static final int cid_theme_inactive = 0x7f060061;
        public static final int cid_theme_inverse_main = 0x7f060062;
        public static final int cid_theme_main = 0x7f060063;
        public static final int cid_theme_main_bg = 0x7f060064;
        public static final int cid_theme_message_bg = 0x7f060069;
        public static final int cid_theme_message_text = 0x7f06006a;
        public static final int cid_theme_secondary = 0x7f06006c;
        public static final int cid_theme_text = 0x7f06006f;
        public static final int cid_theme_warning = 0x7f060070;
        public static final int cid_theme_warning_bg = 0x7f060071;
    }
}
