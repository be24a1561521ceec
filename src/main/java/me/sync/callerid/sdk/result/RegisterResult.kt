/*
 * Models a registration outcome as Success or Failure, with an error type, a code defaulting to -1
 * and an optional exception.
 */
package me.sync.callerid.sdk.result

sealed class RegisterResult {
    object Success : RegisterResult()
    data class Failure(val errorType: RegisterErrorType, val code: Int = -1, val error: Exception? = null) : RegisterResult()
}

inline val RegisterResult.isSuccess: Boolean get() = this is RegisterResult.Success
