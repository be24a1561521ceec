/*
 * Helpers that tell whether a throwable, or the deepest cause in its chain, is an HTTP or IO
 * failure, and that read the HTTP status code from it.
 */
package me.sync.callerid

import java.io.IOException

import retrofit2.HttpException

/**
 * The throwable itself is checked before its root cause, so an outer HttpException wins; returns
 * null when neither is one.
 */
fun getHttpCode(th: Throwable): Int? {
    if (th is HttpException) return th.code()

    val rootCause = th.getRootCause()

    if (rootCause is HttpException) return rootCause.code()

    return null
}

// Walks the cause chain; a second pointer moving at half speed detects loops
fun Throwable.getRootCause(): Throwable {
    // The slow pointer advances on every second step, so a loop is caught within a bounded number
    // of passes. For a chain A→B with no further cause, B is returned; a throwable with no cause
    // returns itself.
    var isSlowStep = false
    var cause: Throwable? = this
    var result: Throwable = this
    var slowPointer: Throwable? = this
    var another: Throwable? = null
    while (cause != null) {
        cause = cause.cause
        if (cause != null) another = cause
        if (cause == null) return result
        // Example: for A→B→A, the second pass reaches A again while the slow pointer is still on
        // A, so this throws.
        if (another!! == slowPointer) throw IllegalArgumentException("Loop in causal chain detected.", another)
        if (isSlowStep) slowPointer = slowPointer!!.cause
        isSlowStep = !isSlowStep
        result = another
    }
    return result
}

fun Throwable.getHttpCodeOrNegative(): Int {
    // -1 marks that no HTTP code was found.
    return getHttpCode(this) ?: -1
}

fun Throwable.isHttp(): Boolean {
    return isHttpException(this)
}

fun isHttpException(th: Throwable): Boolean {
    return th is HttpException || th.getRootCause() is HttpException
}

fun isIoException(th: Throwable): Boolean {
    return th is IOException || th.getRootCause() is IOException
}
