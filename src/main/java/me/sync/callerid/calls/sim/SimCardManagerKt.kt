@file:JvmName("SimCardManagerKt")

package me.sync.callerid.calls.sim

import android.os.Build

import me.sync.callerid.calls.debug.Debug

// Treats the SIM card as active unless a valid subscription is reported inactive.
fun SimCardManager.isSimCardActive(subscriptionId: Int?): Boolean {
    // A null or negative id, or an API level below 22, counts as active.
    return (if (subscriptionId != null && subscriptionId >= 0 &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
        isSubscriptionActive(subscriptionId, true)
    } else {
        true
    })
        .also { Debug.Log.v("CallStateManager", "isSimCardActive : $it :  $subscriptionId") }
}
