/*
 * Exposes a shared ads retention config that can be both read and replaced.
 */
package me.sync.callerid.sdk

interface CidRetentionConfigProvider {
    var retentionConfig: CidAdsRetentionConfig
}
