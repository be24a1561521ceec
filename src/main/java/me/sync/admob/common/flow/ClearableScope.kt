/*
 * A contract for a scope whose owner releases its work by calling clear.
 */
package me.sync.admob.common.flow

interface ClearableScope {
    fun clear()
}
