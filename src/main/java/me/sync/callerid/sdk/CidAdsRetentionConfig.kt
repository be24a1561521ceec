package me.sync.callerid.sdk

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Configuration for the ads retention popup.
 *
 * Controls visibility, percentage, button color, display timer, and message type.
 *
 * Create via [CidAdsRetentionConfig.builder] or directly:
 * ```kotlin
 * CidAdsRetentionConfig(
 *     enabled = true,
 *     percentage = 50,
 *     buttonColor = "#FF5722",
 *     retentionTimeTime = 3000
 * )
 * ```
 *
 * @property enabled Whether to show the retention popup. Default: true.
 * @property percentage Percentage value (0-100); -1 by default.
 * @property buttonColor Hex color string for the retention button.
 * @property retentionTimeTime Duration in milliseconds to show the popup.
 * @property retentionMessageType Message type identifier.
 */
@Parcelize
data class CidAdsRetentionConfig(
    val enabled: Boolean = true,
    val percentage: Int = -1,
    val buttonColor: String? = BUTTON_COLOR,
    val retentionTimeTime: Int? = DEF_TIME,
    val retentionMessageType: Int = TYPE_RETENTION_MESSAGE_DEFAULT,
) : Parcelable {
    /**
     * Builder and constructor share these defaults, so changing one here changes both paths; -1
     * for percentage means unset.
     */
    companion object {
        /** Default color used for the retention button. */
        const val BUTTON_COLOR: String = "#017aff"

        /** Default message type. */
        const val TYPE_RETENTION_MESSAGE_DEFAULT: Int = 0

        /** Default display timer in milliseconds. */
        const val DEF_TIME: Int = 2000

        /**
         * Creates a new [CidAdsRetentionConfigBuilder] for fluent configuration.
         */
        fun builder(): CidAdsRetentionConfigBuilder = CidAdsRetentionConfigBuilder()
    }
}
