/*
 * Two SIM ids match when their subscription ids are equal, or when both numbers are non-null and
 * the helper judges them equal.
 */
@file:JvmName("ISimCardStorageKt")

package me.sync.callerid.calls.sim

import me.sync.callerid.sdk.CidPhoneNumberHelper

fun isSimCardTheSame(
    id: SimCardId,
    otherId: SimCardId,
    phoneNumberHelper: CidPhoneNumberHelper,
): Boolean {
    return id.subscriptionId == otherId.subscriptionId ||
            id.number != null && otherId.number != null &&
            phoneNumberHelper.areNumbersTheSame(id.number, otherId.number)
}
