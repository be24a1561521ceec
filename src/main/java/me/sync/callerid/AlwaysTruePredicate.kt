/*
 * A function on nullable strings that returns true for every input, including null, and is shared
 * through one static instance.
 */
package me.sync.callerid

class AlwaysTruePredicate : (String?) -> Boolean {
    override fun invoke(p1: String?): Boolean {
        return true
    }

    companion object {
        @JvmField
        val INSTANCE: AlwaysTruePredicate = (AlwaysTruePredicate())
    }
}
