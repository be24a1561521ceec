package me.sync.callerid

import android.content.Context
import android.database.Cursor
import android.net.Uri
import me.sync.callerid.calls.debug.Debug

/**
 * The numbers of the contacts stored on the SIM card, digits only. An empty set when the provider
 * gives no cursor or the read fails.
 */
fun Context.getSimContactsNumbers(): Set<String> {
    val simContacts = mutableSetOf<String>()
    var cursor: Cursor? = null
    try {
        cursor = contentResolver.query(Uri.parse("content://icc/adn"), null, null, null, null)
        cursor?.let {
            val numberIndex = it.getColumnIndex("number")
            while (it.moveToNext()) {
                val number = it.getString(numberIndex)?.filter { c -> c.isDigit() }
                if (!number.isNullOrBlank()) {
                    simContacts.add(number)
                }
            }
        }
    } catch (e: Exception) {
        Debug.Log.e("DeviceContacts", "getSimContactsNumbers", e)
    } finally {
        cursor?.close()
    }
    return simContacts
}
