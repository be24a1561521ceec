/*
 * Reads Cursor values by column name, falling back to a default when the column is absent.
 */
package me.sync.callerid

import android.database.Cursor

fun Cursor.getLong(columnName: String, defaultValue: Long): Long {
    // The default is non-null, so the !! cannot throw.
    return getLongInternal(columnName, defaultValue)!!
}

private fun Cursor.getLongInternal(columnName: String, defaultValue: Long?): Long? {
    val index = getColumnIndex(columnName)
    return if (index >= 0) {
        getLong(index)
    } else defaultValue
}

fun Cursor.getString(columnName: String): String? {
    return getStringInternal(columnName, null)
}

private fun Cursor.getStringInternal(columnName: String, defaultValue: String?): String? {
    val index = getColumnIndex(columnName)
    return if (index >= 0) {
        val value = getString(index)
        // A missing column and a null value both give the default, so the defaulted overload never
        // returns null.
        if (value != null) {
            value
        } else {
            defaultValue
        }
    } else defaultValue
}

fun Cursor.getString(columnName: String, defaultValue: String): String {
    return getStringInternal(columnName, defaultValue)!!
}
