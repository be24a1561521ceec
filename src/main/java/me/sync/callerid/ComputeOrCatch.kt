package me.sync.callerid

/**
 * The block's result, or null when it throws.
 */
inline fun <T> computeOrCatch(block: () -> T): T? =
    try {
        block()
    } catch (e: Exception) {
        null
    }
