package me.sync.callerid

/**
 * Common type of the call states kept in CallStateStore: the service's own state with the last
 * number, and the telephony state with its number.
 */
internal sealed class PhoneStateBase
