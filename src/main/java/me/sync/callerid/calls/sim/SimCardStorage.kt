/*
 * Singleton ISimCardStorage that reads and replaces the whole SIM state list through the settings
 * repository's simCards property.
 */
package me.sync.callerid.calls.sim

import javax.inject.Inject
import javax.inject.Singleton

import me.sync.callerid.sdk.settings.CidSettingsRepository

@Singleton
class SimCardStorage @Inject constructor(
    private val settingsRepo: CidSettingsRepository,
) : ISimCardStorage {
    override fun getSimCards(): List<SimCardState> = settingsRepo.simCards

    override fun setSimCards(list: List<SimCardState>) {
        settingsRepo.simCards = list
    }
}
