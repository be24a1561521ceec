/*
 * A predicate that accepts every value; timeOn uses it as its default filter.
 */
package me.sync.callerid

object AlwaysTrueFilter : (Any?) -> Boolean {
    override fun invoke(p1: Any?): Boolean = true
}
