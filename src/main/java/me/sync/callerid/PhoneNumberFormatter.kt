/*
 * Normalizes raw phone number strings with libphonenumber. Input is trimmed and parsed against the
 * given region; on success it is formatted as E.164 and whatever PhoneNumberPatterns.regex matches
 * is removed. Input starting with '*' is parsed without validation and left unformatted. Input
 * starting with '+' must validate, and any other input is tried as given and then with '+'
 * prepended. nationalFormat only decides whether input that could not be parsed yields null or the
 * original string.
 */
package me.sync.callerid

import android.content.Context

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.michaelrocks.libphonenumber.android.Phonenumber

import me.sync.caller_id_sdk.publics.PhoneNumberUtilHolder

object PhoneNumberParser {

    /**
     * parse throws on malformed input; runCatching turns that into null. When validate is true,
     * numbers that isValidNumber rejects are also dropped.
     */
    private fun parsePhoneNumber( //use parse and validate functions to catch exceptions
        phoneNumberUtil: PhoneNumberUtil,
        phoneNumber: String,
        currentRegionCode: String?,
        validate: Boolean,
    ): Phonenumber.PhoneNumber? {
        return runCatching {
            phoneNumberUtil.parse(phoneNumber, currentRegionCode)
        }.getOrNull()?.takeIf {
            !validate || phoneNumberUtil.isValidNumber(it)
        }
    }

    fun normalizePhoneNumber(
        context: Context,
        phoneNumber: String,
        currentRegionCode: String?,
        nationalFormat: Boolean,
    ): String? {
        val phoneNumberUtil = PhoneNumberUtilHolder.getPhoneNumberUtil(context)
        val parsedPhoneNumber = phoneNumber
            .trim()
            .takeIf { it.isNotBlank() }
            ?.let { trimmed ->
                PhoneNumberUtilHolder.getPhoneNumberUtil(context).let { phoneNumberUtil ->
                    when {
                        // Star-prefixed input is parsed without validation; the result only
                        // affects isParsed, because formatting below skips strings starting with
                        // '*'.
                        trimmed.startsWith('*') -> parsePhoneNumber(
                            phoneNumberUtil,
                            trimmed,
                            currentRegionCode,
                            false,
                        )
                        // '+' input must validate. Other input is tried first with the region,
                        // then as an international number, e.g. 4915112345678 becomes
                        // +4915112345678.
                        trimmed.startsWith('+') -> parsePhoneNumber(
                            phoneNumberUtil,
                            trimmed,
                            currentRegionCode,
                            true,
                        )
                        else -> parsePhoneNumber(
                            phoneNumberUtil,
                            trimmed,
                            currentRegionCode,
                            true, // first validate
                        ) ?: parsePhoneNumber(
                            phoneNumberUtil,
                            "+$trimmed",
                            currentRegionCode,
                            true,
                        )
                    }
                }
            }
        // When parsing fails the untrimmed original is kept; blank input skips parsing entirely
        // and comes back unchanged.
        var number = phoneNumber
        val isParsed = parsedPhoneNumber != null
        if (parsedPhoneNumber != null && !phoneNumber.startsWith("*")) {
            // E.164 output has the form +14155550123 before the regex removal.
            number = phoneNumberUtil.format(parsedPhoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164).replace(
                regex = PhoneNumberPatterns.regex.value,
                replacement = "",
            )
        }

        // With nationalFormat an unparsed number yields null; without it the original string is
        // returned, so "abc" gives null in one mode and "abc" in the other.
        return if (nationalFormat && !isParsed) {
            null // failed to parse and validate phone number
        } else number // parsed and validated or not validated
    }

}
