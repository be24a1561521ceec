/*
 * Declares a single clear operation for implementers to provide.
 */
package me.sync.callerid.calls.flow

interface ClearableScope {
    fun clear()
}
