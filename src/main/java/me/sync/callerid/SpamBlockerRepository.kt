package me.sync.callerid

import javax.inject.Inject
import javax.inject.Singleton
import me.sync.callerid.calls.debug.Debug

@Singleton
class SpamBlockerRepository @Inject constructor(
    private val settingsRepository: SdkSettingsRepository,
) : DisableSpamBlockerRepository {
    override fun isEnabled(): Boolean = settingsRepository.isSpamBlockerDisabled
        .also {
            Debug.Log.v("DisableSpamBlockerRepository", "isSpamBlockerDisabled: $it")
        }

    override fun setEnabled(enabled: Boolean) {
        Debug.Log.v("DisableSpamBlockerRepository", "setSpamBlockerDisabled: $enabled")
        settingsRepository.isSpamBlockerDisabled = enabled
    }
}
