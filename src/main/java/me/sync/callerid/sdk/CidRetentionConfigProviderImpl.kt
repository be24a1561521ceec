/*
 * Keeps one retention config for the whole process in a volatile field, starting from an optional
 * injected value that can be replaced at runtime.
 */
package me.sync.callerid.sdk

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CidRetentionConfigProviderImpl @Inject constructor(
    appRetentionConfig: CidAdsRetentionConfig?
) : CidRetentionConfigProvider {

    @Volatile
    private var _retentionConfig: CidAdsRetentionConfig? = appRetentionConfig

    override var retentionConfig: CidAdsRetentionConfig
        get() = _retentionConfig
            ?: CidAdsRetentionConfig()
        set(config) {
            _retentionConfig = config
        }
}
