package me.sync.callerid

/**
 * True only for values above zero, so zero and negatives are rejected.
 */
internal object PositiveIntPredicate : (Int) -> Boolean {

    override fun invoke(p1: Int): Boolean {

        return p1 > 0
    }
}
