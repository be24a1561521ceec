package me.sync.admob.sdk

import android.os.SystemClock
import com.google.android.gms.ads.nativead.NativeAd
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import me.sync.admob.ObjectDumper
import me.sync.admob.common.Debug
import me.sync.admob.common.logError

/**
 * Wrapper for native ad.
 *
 * It stores timeCreated of this ad and controls when the ad is destroyed
 *
 * @param timeCreated elapsedRealtime Default is current. This timeCreated allows to set time in past
 */
data class CidNativeAd(
    private var ad: NativeAd?,
    private val timeCreated: Long = SystemClock.elapsedRealtime(),
) {

    override fun toString(): String {
        return if (Debug.isDebugMode()) {
            "CidNativeAd[$ad: " +
                    "\n ${ObjectDumper.dump(ad, "")}," +
                    "\n created: $timeCreated" +
                    " ]"
        } else {
            super.toString()
        }
    }

    companion object {

        const val TAG = "WrappedNativeAd"

        /**
         * An ad expires 60 minutes after creation, or 60 minutes after first use if that stamp is
         * set.
         */
        val InvalidationTime = 60.toDuration(DurationUnit.MINUTES)
    }

    // used only to validate if ad is outdated
    private var timeStampOfFirstTimeBeingUsed: Long? = null

    private val isDestroyed = AtomicBoolean(false)

    @Synchronized
    fun destroy() {
        Debug.DebugLog.logDebug(TAG, "destroy")

        // compareAndSet lets only the first call destroy the ad; repeat calls return without
        // touching it.
        if (!isDestroyed.compareAndSet(false, true)) {
            return
        }

        // A failure inside the SDK destroy is logged and swallowed so the reference is still
        // cleared below.
        try {
            ad?.destroy()
        } catch (e: Exception) {
            logError(e)
        }
        ad = null
    }

    /**
     * Can return NULL if ad is destroyed
     */
    @Synchronized
    fun getAd(): NativeAd? {
        // Returns null once destroyed, even though destroy clears ad too, so callers never get a
        // destroyed ad.
        if (isDestroyed.get()) {
            return null
        }

        return ad
    }

    /**
     * Checks if ad should be recreated.
     *
     * @return true if ad should be destroyed and recreated
     */
    @Synchronized
    fun shouldGetNewAd(): Boolean {
        Debug.DebugLog.logDebug(TAG, "shouldGetNewAd")

        if (isDestroyed.get()) {
            return true
        }

        val now = SystemClock.elapsedRealtime()
        // 60 minutes is 3,600,000 ms; compared as a Double against Long differences.
        val invalidationTimeMilli = InvalidationTime.toDouble(DurationUnit.MILLISECONDS)

        // now > timeCreated guards against a creation time set in the future, which would never
        // count as expired.
        if (now > timeCreated && now - timeCreated >= invalidationTimeMilli) {
            return true
        }
        val timeUsed = timeStampOfFirstTimeBeingUsed
        // timeStampOfFirstTimeBeingUsed is never set in this class, so only the creation check
        // applies unless it is set elsewhere.
        if (timeUsed != null) {
            if (now > timeUsed && now - timeUsed >= invalidationTimeMilli) {
                return true
            }
        }

        return false
    }
}
