/*
 * Opens the system dialer with the given number filled in when invoked. If no installed app can
 * handle the dial intent, it shows the no-dialer toast instead.
 */
package me.sync.callerid

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import me.sync.callerid.calls.common.toast
import me.sync.sdkcallerid.R

class NavigationSuccessCallback(
    private val host: ActivityNavigation,
    private val phoneNumber: String,
) : () -> Unit {
    override fun invoke() {
        try {
            // ACTION_DIAL only fills in the number; the user still places the call.
            val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null))
            host.activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            host.activity.toast(host.activity.getString(R.string.cid_no_dialer_msg))
        }
    }
}
