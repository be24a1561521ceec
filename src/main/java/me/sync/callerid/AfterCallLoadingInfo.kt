/*
 * Holds the phone number, plus a button visibility flag that defaults to true.
 */
package me.sync.callerid

internal data class AfterCallLoadingInfo(
    val phoneNumber: String,
    val isWhatsUpBtnVisible: Boolean = true,
)
