/*
 * Forwards an AuthResult to the GoogleAuthenticator: an error goes to onError, and a success
 * passes its auth code to onCodeResult as AuthCode credentials.
 */
package me.sync.callerid

/**
 * Function type: (AuthResult) -> Unit
 */
class AuthResultHandler(private val presenter: GoogleAuthenticator) : Function1<AuthResult, Unit> {
    override fun invoke(result: AuthResult) {
        if (result is AuthResult.ErrorAuthResult) {
            presenter.onError(GoogleAuthenticator.ErrorResult(error = result.exception))
            return
        }
        // Any other result type falls through with no call.
        if (result is AuthResult.SuccessAuthResult) {
            presenter.onCodeResult(GoogleAuthenticator.RegisterCredentials(result.authCode, TokenType.AuthCode, null))
        }
    }
}
