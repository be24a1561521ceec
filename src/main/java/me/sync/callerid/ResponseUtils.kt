/*
 * Treats an API response as successful only when its error code is zero.
 */
package me.sync.callerid

fun ApiResponse.isSuccess(): Boolean {
    return errorCode == 0
}
