/*
 * Holds the debug and release AdMob app ids, set at runtime, and picks one.
 */
package me.sync.admob.sdk

import android.content.Context
import me.sync.admob.common.Debug

object CidAdConstants {

    @Volatile
    var debugAppId: String = ""

    @Volatile
    var releaseAppId: String = ""

    fun getSdkAppId(context: Context): String {
        // The debug id applies only when all three conditions hold; otherwise the release id is
        // used.
        return if (Debug.isDebugMode && Debug.isDebuggable(context) && !ICidAdsInitializer.useRealAdsOnDebug)
            debugAppId
        else
            releaseAppId
    }
}
