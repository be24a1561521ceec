package me.sync.callerid

import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.abs
import me.sync.callerid.calls.debug.Debug

/**
 * Use case for hiding the spam blocker view
 */
@Singleton
class HideSpamBlockerUseCase @Inject constructor(
    private val settingsRepository: SdkSettingsRepository,
) : StateController {

    /**
     * @return true if spam blocker was hidden by [hideSpamBlocker] for the last 24 hours
     */
    @Synchronized
    override fun isSpamBlockerHidden(): Boolean {
        // A stored value of zero or below, such as the -1 sentinel, means not hidden.
        val time = settingsRepository.getSpamBlockerHiddenTime().takeIf { it > 0 }
        return if (time != null) {
            // The abs lets a clock moved backwards still count within a day, so a time 2 hours in
            // the future still reads as hidden.
            val isHidden = time > 0 && abs(System.currentTimeMillis() - time) <= DAY
            // Expired entries are reset to -1 so later checks can return early.
            if (!isHidden) {
                settingsRepository.setSpamBlockerHiddenTime(-1)
            }
            Debug.Log.v(TAG, "isSpamBlockerHidden: $isHidden")
            isHidden
        } else {
            false
        }
    }

    /**
     * Remove status [hideSpamBlocker]
     */
    @Synchronized
    override fun clearHiddenStatus() {
        Debug.Log.v(TAG, "clearHiddenStatus")
        settingsRepository.setSpamBlockerHiddenTime(-1)
    }

    /**
     * Mark spam block as hidden for the last 24 hours
     */
    @Synchronized
    override fun hideSpamBlocker() {
        Debug.Log.v(TAG, "hideSpamBlocker")
        settingsRepository.setSpamBlockerHiddenTime(System.currentTimeMillis())
    }

    companion object {
        private const val TAG = "HideSpamBlockerUseCase"
        /**
         * 86,400,000 ms.
         */
        private const val DAY = 24 * 60 * 60 * 1_000L
    }
}
