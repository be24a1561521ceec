/*
 * Models the outcome of an authentication attempt: either a success that carries an auth code, or
 * an error that carries an optional exception.
 */
package me.sync.callerid

sealed class AuthResult {

    data class SuccessAuthResult(val authCode: String) : AuthResult() {
        override fun toString(): String = "Success(authCode=$authCode)"
    }

    class ErrorAuthResult(
        val exception: Exception? = null,
    ) : AuthResult() {
        /**
         * Fixed to Failed for every instance.
         */
        val errorType: ErrorType = ErrorType.Failed

        override fun toString(): String {
            return "failure ${errorType} ${exception?.javaClass?.simpleName} ${exception?.cause} ${exception?.message}"
        }

        enum class ErrorType {
            Canceled,
            Failed,
        }
    }
}
