package me.sync.callerid

/**
 * How the after-call screen shares its ad slot between the regular ad and the retention view.
 */
typealias CidAdsRetention = PreloadCondition
