package me.sync.callerid

/**
 * Keys of the SDK's own settings in the "cid" preferences (SdkSettingsRepositoryImpl and the
 * registration and first-launch checks). They share the file with PrefKeys, so each name is
 * distinct.
 */
object TimestampKeys {
    const val firstLaunchSentKey = "cid_first_launch_sent"
    const val REGISTRATION_TIME = "cid_registration_time"

    const val selectedKey = "cid_selected_key"
    const val debugMode = "cid_debug_mode"
    const val remoteConfig = "cid_remote_config"
    const val remoteConfigSet = "cid_remote_config_set"

    /**
     * The flag that setRemoteConfig writes is the one observeNotificationsEnabled follows, so both
     * names stand for the same key.
     */
    const val remoteConfigSetFromBackend = remoteConfigSet
    const val userChoice = "cid_user_choice"
    const val eventRecorded = "cid_event_recorded"
    const val featureEnabled = "cid_feature_enabled"
    const val optionEnabled = "cid_option_enabled"
    const val marked = "cid_marked"
    const val pendingAction = "cid_pending_action"
    const val selectedCountryCode = "cid_selected_country_code"
    const val setupDone = "cid_setup_done"
    const val promoShown = "cid_promo_shown"
    const val promoTime = "cid_promo_time"
    const val promoPending = "cid_promo_pending"
    const val autoStartEnabled = "cid_auto_start_enabled"
    const val spamBlockerEnabled = "cid_spam_blocker_enabled"
    const val installTime = "cid_install_time"
    const val configVersion = "cid_config_version"
    const val lastShownTime = "cid_last_shown_time"
    const val retryDelay = "cid_retry_delay"
    const val limitedMode = "cid_limited_mode"
    const val overlayAllowed = "cid_overlay_allowed"
    const val adsEnabled = "cid_ads_enabled"
    const val adsHidden = "cid_ads_hidden"
    const val visible = "cid_visible"
    const val enabled = "cid_enabled"
    const val onboardingDone = "cid_onboarding_done"
    const val syncEnabled = "cid_sync_enabled"
    const val retryNeeded = "cid_retry_needed"
    const val analyticsEnabled = "cid_analytics_enabled"
    const val limitedModeEnabled = "cid_limited_mode_enabled"
    const val callerIdEnabled = "cid_caller_id_enabled"
    const val drawOnTopEnabled = "cid_draw_on_top_enabled"
    const val notificationsEnabled = "cid_notifications_enabled"
    const val trialActive = "cid_trial_active"
    const val promoTimestamp = "cid_promo_timestamp"
    const val withoutRegistration = "cid_without_registration"
    const val firstTimePromptShown = "cid_first_time_prompt_shown"
    const val specialPermissionsSkipped = "cid_special_permissions_skipped"
    const val autoStartSkipped = "cid_auto_start_skipped"
    const val spamBlockerHiddenTime = "cid_spam_blocker_hidden_time"
    const val spamBlockerDisabled = "cid_spam_blocker_disabled"
    const val lastContactsSyncTime = "cid_last_contacts_sync_time"
    const val lastContactChangeTime = "cid_last_contact_change_time"
    const val lastCallTime = "cid_last_call_time"
    const val notificationSoundUri = "cid_notification_sound_uri"
    const val languageCode = "cid_language_code"
}
