/*
 * Predicate over any value, including null, that always returns false.
 */
package me.sync.callerid.calls.flow

private object NeverRepeat: (Any?) -> Boolean {
    override fun invoke(it: Any?) = false
}
