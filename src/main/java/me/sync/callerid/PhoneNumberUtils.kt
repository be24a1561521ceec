/*
 * Strips every character except ASCII digits, so "+1 (555)" becomes "1555".
 */
package me.sync.callerid

object PhoneNumberUtils {
    fun removeAllNotNumbers(str: String): String {
        return str.replace("[^0-9]".toRegex(), "")
    }

}
