package me.sync.callerid

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import me.sync.admob.sdk.ConsentResult

/**
 * Resumes the suspended consent request with the result the consent flow delivers.
 */
internal class ConsentResumeLambda(
    private val continuation: Continuation<ConsentResult>,
) : (ConsentResult) -> Unit {

    override fun invoke(result: ConsentResult) {
        continuation.resume(result)
    }
}
