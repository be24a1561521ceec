/*
 * Returns a TelephonyManager bound to the given subscription id on Android N and later, where
 * createForSubscriptionId exists; older versions get null.
 */
package me.sync.callerid

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager

/**
 * Function type: () -> TelephonyManager?
 */
class SubscriptionTelephonyProvider(val context: Context, val subscriptionId: Int) : Function0<TelephonyManager?> {
    override fun invoke(): TelephonyManager? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return context.getSystemService(Context.TELEPHONY_SERVICE).let { it as TelephonyManager }
            .createForSubscriptionId(subscriptionId)

        return null
    }
}
