/*
 * Contract for a tracker of an object, with a description that defaults to an empty string.
 */
package me.sync.callerid.calls.debug

interface IObjectWatcher {
    fun watch(any: Any, description: String = "")
}
