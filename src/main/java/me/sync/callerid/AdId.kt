package me.sync.callerid

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

/**
 * The SHA-1 of the device's advertising id, as the config seed the server keys its config by;
 * null when the id is not available. Blocks, so it runs off the main thread.
 */
fun getAdId(context: Context): String? =
    try {
        AdvertisingIdClient.getAdvertisingIdInfo(context).id?.sha1Hex()
    } catch (e: Exception) {
        logError(e)
        null
    }
