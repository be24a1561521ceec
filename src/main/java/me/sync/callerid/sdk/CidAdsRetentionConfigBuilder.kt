package me.sync.callerid.sdk

/**
 * Builder for [CidAdsRetentionConfig].
 *
 * Obtain an instance via [CidAdsRetentionConfig.builder].
 *
 * Example:
 * ```kotlin
 * val config = CidAdsRetentionConfig.builder()
 *     .enabled(true)
 *     .percentage(50)
 *     .buttonColor("#FF5722")
 *     .timerMls(3000)
 *     .build()
 * ```
 */
class CidAdsRetentionConfigBuilder {

    private var enabled: Boolean = true
    private var percentage: Int = -1
    private var buttonColor: String? = CidAdsRetentionConfig.BUTTON_COLOR
    /**
     * Maps to retentionTimeTime; null is allowed and passed through unchanged.
     */
    private var timerMls: Int? = CidAdsRetentionConfig.DEF_TIME

    /** Sets whether the ads retention popup is enabled. */
    fun enabled(enabled: Boolean): CidAdsRetentionConfigBuilder {
        this.enabled = enabled
        return this
    }

    /**
     * Sets the percentage value (0-100).
     * Values outside that range are stored as -1.
     */
    fun percentage(percentage: Int): CidAdsRetentionConfigBuilder {
        // Out-of-range input such as 150 or -5 becomes -1, the same as never calling this; only
        // the builder clamps, the constructor accepts any value.
        this.percentage = percentage.takeIf { it in 0..100 } ?: -1
        return this
    }

    /** Sets the hex color string for the retention button. */
    fun buttonColor(buttonColor: String?): CidAdsRetentionConfigBuilder {
        this.buttonColor = buttonColor
        return this
    }

    /** Sets the display duration in milliseconds. */
    fun timerMls(time: Int?): CidAdsRetentionConfigBuilder {
        // Null is stored as given rather than falling back to DEF_TIME.
        this.timerMls = time
        return this
    }

    /** Constructs the [CidAdsRetentionConfig] with the configured values. */
    fun build(): CidAdsRetentionConfig = CidAdsRetentionConfig(
        enabled = enabled,
        percentage = percentage,
        buttonColor = buttonColor,
        retentionTimeTime = timerMls,
        retentionMessageType = CidAdsRetentionConfig.TYPE_RETENTION_MESSAGE_DEFAULT
    )
}
