/*
 * Injectable holder of the spammer repository and phone number helper, with no methods of its own.
 */
package me.sync.callerid

import javax.inject.Inject

import me.sync.callerid.sdk.CidPhoneNumberHelper

class NameSuggestionRepository @Inject constructor(
    val dao: SpammerRepository,
    val phoneNumberHelper: CidPhoneNumberHelper
)
