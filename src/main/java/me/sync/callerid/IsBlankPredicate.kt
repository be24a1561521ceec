/*
 * True for empty strings and strings made only of whitespace.
 */
package me.sync.callerid

class IsBlankPredicate : (String) -> Boolean {
    override fun invoke(it: String): Boolean {
        return it.isBlank()
    }
}
