/*
 * Holds an injected PhoneContactMapper and exposes it as a public property.
 */
package me.sync.callerid

import javax.inject.Inject

class DeviceContactHolder @Inject constructor(
    val deviceContactMapper: PhoneContactMapper
)
