/*
 * Turns a possibly null caller contact and the raw phone number into what the caller-id view
 * shows: icon action, name, formatted number, location text and colours. Overloads that take a
 * Contact2 pull out its fields and pass them to the lower-level overloads. Text choices chain
 * through the `or` extensions, which skip null or blank values, so each result falls back step by
 * step. Big-spammer or stale status selects the warning colour and the hidden icon. Strings and
 * colours are read from the application context.
 */
package me.sync.callerid

import android.content.Context
import android.text.BidiFormatter
import android.text.TextDirectionHeuristics
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.callerid.calls.view.CallAction
import me.sync.callerid.sdk.CidPhoneNumberHelper
import me.sync.sdkcallerid.R

class CallerIdViewHelper @Inject constructor(
    @param:ApplicationContext private val context: Context,
    private val phoneNumberHelper: CidPhoneNumberHelper,
) {

    fun getContactIcon(contact: Contact2?, isAppInForeground: Boolean): CallAction {
        // A missing contact still yields a Link, with an empty url and name.
        return if (contact == null) {
            CallAction.Link(url = "", name = "")
        } else {
            val name = contact.suggestName.or(contact.name)
            val isStale = contact.isStale()
            val isSpammer = contact.isBigSpammer
            getContactIcon(contact.thumbnailUrl, name, isStale, isSpammer, isAppInForeground)
        }
    }

    fun getContactIcon(
        thumbnailUrl: String,
        name: String,
        isStale: Boolean,
        isSpammer: Boolean,
        isAppInForeground: Boolean,
    ): CallAction {

        // Branch order matters: spammer or stale wins over foreground, so a stale contact seen
        // while the app is in the foreground still gets Hidden.
        return when {
            isSpammer || isStale -> CallAction.Hidden

            isAppInForeground -> CallAction.Blocked(name.nullIfBlank())

            else -> CallAction.Link(thumbnailUrl, name)
        }
    }

    fun getContactName(contact: Contact2?, phoneNumber: String, isAppInForeground: Boolean): String {

        val text: String
        // The warning text replaces the name only when both conditions hold; otherwise the general
        // fallback chain is used.
        if (contact?.isBigSpammer == true && isAppInForeground) {
            text = context.getString(R.string.cid_dont_answer)
        } else {
            text = getContactName(contact, phoneNumber)
        }
        return text
    }

    fun getContactName(contact: Contact2?, phoneNumber: String): String {
        // Example: suggestName blank and name "Ann" gives "Ann"; if both are blank, the formatted
        // number is used; if that is blank too, the first email, or "" when there is none.
        return contact?.let { it.suggestName.or(it.name) }
            .or(phoneNumberHelper.formatNumber(phoneNumber).getUnicodeFormatted())
            .or(contact?.emails?.firstOrNull() ?: "")
    }

    fun getPhone(contact: Contact2?, phoneNumber: String): String? {
        val currentPhone = contact?.let { it.suggestName.or(it.name) }
        // No contact, or no usable name, returns null; in that case getContactName already falls
        // back to the number, so the number is not shown twice.
        if (currentPhone.isNullOrEmpty()) {
            return null
        }
        return phoneNumberHelper.formatNumber(phoneNumber).getUnicodeFormatted()
    }

    fun getLocation(contact: Contact2?, phoneNumber: String): String {
        // Server-supplied region and country take precedence over the number's geo description.
        val server = getLocationViaServer(contact)
        if (server.isNotEmpty()) {
            return server
        }
        // Fallback: geo description of the phone number
        return phoneNumberHelper.getGeoDescription(phoneNumber)
    }

    private fun getLocationViaServer(contact: Contact2?): String {
        // Nulls and blanks are dropped before joining: region "Bavaria" with country "Germany"
        // gives "Bavaria, Germany", country alone gives "Germany", and neither gives "", which
        // sends getLocation to its fallback.
        return listOfNotNull(
            contact?.geospace?.region?.nullIfBlank(),
            contact?.geospace?.country?.nullIfBlank()
        ).joinToString(", ")
    }

    @ColorRes
    fun getNameColor(contact: Contact2?): Int = if (contact?.isBigSpammer == true || contact?.isStale() == true) {
        R.color.cid_theme_warning
    } else {
        R.color.cid_theme_text
    }

    @ColorInt
    fun getBottomLineColor(contact: Contact2?): Int =
        if (contact?.isBigSpammer == true || contact?.isStale() == true) {
            ContextCompat.getColor(context, R.color.cid_theme_warning)
        } else {
            ContextCompat.getColor(context, R.color.cid_theme_main)
        }
}

/**
 * The text unless it is null or blank, otherwise other.
 */
private fun String?.or(other: String?): String? = if (isNullOrBlank()) other else this

/**
 * Both overloads map to the same JVM signature, so this one needs its own JVM name; with a
 * non-null fallback it always returns a non-null String.
 */
@JvmName("orNotNull")
internal fun String?.or(other: String): String = if (isNullOrBlank()) other else this

/**
 * Keeps a phone number left-to-right inside right-to-left text.
 */
internal fun String.getUnicodeFormatted(): String = BidiFormatter.getInstance().unicodeWrap(this, TextDirectionHeuristics.LTR)
