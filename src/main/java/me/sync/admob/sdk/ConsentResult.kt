/*
 * Models a consent outcome as Success or an Error that carries a code, a message and the source
 * FormError.
 */
package me.sync.admob.sdk

import com.google.android.ump.FormError

sealed class ConsentResult {

    object Success : ConsentResult()

    data class Error(
        val code: Int = -1,
        val message: String? = null,
        val formError: FormError? = null,
        val error: Throwable? = null,
    ) : ConsentResult()

    companion object {
        fun result(formError: FormError?): ConsentResult {
            // A null formError yields Success; any other value becomes an Error.
            return formError?.let {
                error(formError)
            } ?: Success
        }

        fun error(formError: FormError?): Error {
            // A missing error code falls back to -1, so error(null) gives Error(code = -1) with
            // every other field null.
            return Error(
                code = formError?.errorCode ?: -1,
                message = formError?.message,
                formError = formError,
            )
        }
    }

}
