package me.sync.callerid

/**
 * Collects the values of a SetupLayoutCloseButtonConfig; delayTime starts at the config's default
 * of 5 seconds.
 */
class SetupLayoutCloseButtonConfigBuilder {
    var iconResId: Int? = null
    var delayTime: Int? = 5
}
