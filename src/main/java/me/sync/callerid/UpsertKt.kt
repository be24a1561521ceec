/*
 * Inserts the object and, when insert returns -1, updates it instead; that -1 is still returned.
 */
@file:JvmName("UpsertKt")

package me.sync.callerid

inline fun <T> RoomUpsertHelper<T>.upsertObj(obj: T): Long {
    val result = insert(obj)
    if(result == -1L) {
        update(obj)
    }
    return result
}
