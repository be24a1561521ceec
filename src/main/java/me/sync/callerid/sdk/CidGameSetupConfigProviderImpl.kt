package me.sync.callerid.sdk

import javax.inject.Inject

/**
 * Starts with the config given to the builder; setGameSetupConfig and setGameLanguage replace it.
 */
class CidGameSetupConfigProviderImpl @Inject constructor(
    appGameSetupConfig: CidGameSetupConfig?,
) : CidGameSetupConfigProvider {

    @Volatile
    override var gameSetupConfig: CidGameSetupConfig? = appGameSetupConfig
}
