/*
 * Adapts a coroutine Continuation into a callback that resumes it with the AuthResult it receives.
 */
package me.sync.callerid

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.functions.Function1

class ContinuationResultCallback(
    private val continuation: Continuation<AuthResult>,
) : (AuthResult) -> Unit {
    override fun invoke(result: AuthResult) {
        continuation.resume(result)
    }
}
