/*
 * Orders permission strings by descending rank: READ_PHONE_STATE, READ_CONTACTS,
 * POST_NOTIFICATIONS on API 33 and up, then every other permission.
 */
package me.sync.callerid

import android.Manifest
import android.os.Build

class PermissionOrderComparator<T> : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        val getOrder: (String) -> Int = { perm ->
            when {
                perm == Manifest.permission.READ_PHONE_STATE -> 3
                perm == Manifest.permission.READ_CONTACTS -> 2
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    perm == Manifest.permission.POST_NOTIFICATIONS -> 1
                else -> 0
            }
        }

        // Swapping the arguments sorts higher ranks first. For example, a=READ_CONTACTS (2) and
        // b=READ_PHONE_STATE (3) give compareValues(3, 2) > 0, so b sorts first. A non-String
        // argument throws ClassCastException.
        return compareValues(a = getOrder(b as String), b = getOrder(a as String))
    }
}
