package me.sync.admob

import java.io.IOException

/**
 * True when the throwable or the deepest cause in its chain is an IOException.
 */
fun isIOException(th: Throwable): Boolean {
    if (th is IOException) return true
    var rootCause = th
    val seen = HashSet<Throwable>()
    while (seen.add(rootCause)) {
        rootCause = rootCause.cause ?: break
    }
    return rootCause is IOException
}
