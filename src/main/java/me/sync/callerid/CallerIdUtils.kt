/*
 * Accepts a phone number as given when the helper judges it a valid mobile number, and otherwise
 * retries with its E.164 form. It also reads a notification's extras bundle.
 */
package me.sync.callerid

import android.os.Bundle
import android.service.notification.StatusBarNotification
import me.sync.callerid.sdk.CidPhoneNumberHelper

internal fun StatusBarNotification.getExtras(): Bundle? {
    return notification.extras
}

internal fun normalizeMobileNumber(
    cidPhoneUtil: CidPhoneNumberHelper,
    mobileNumber: String?
): String? {
    // A null number, or one of two characters or fewer, yields null without consulting the helper.
    return if (mobileNumber != null && mobileNumber.length > 2) {
        if (cidPhoneUtil.isValidMobileNumber(mobileNumber)) {
            mobileNumber
        } else {
            val e164Number = cidPhoneUtil.e164(mobileNumber)

            return if (cidPhoneUtil.isValidMobileNumber(e164Number)) {
                e164Number
            } else {
                null
            }
        }
    } else {
        null
    }
}
