package me.sync.callerid

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager

/**
 * The TelephonyManager of one subscription; from API 24 it is narrowed to that subscription, before
 * that the default one is used.
 */
class TelephonyManagerProvider(
    private val context: Context,
    private val subscriptionId: Int,
) : () -> TelephonyManager? {
    override fun invoke(): TelephonyManager? {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            telephonyManager?.createForSubscriptionId(subscriptionId)
        } else {
            telephonyManager
        }
    }
}
