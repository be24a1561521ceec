package me.sync.callerid

/**
 * Receives the outcome of the Google sign-in started from the setup.
 */
interface ResultListener {
    fun signInGoogle(codeResult: GoogleAuthenticator.RegisterCredentials)

    fun onAlreadyRegistered()

    fun onLoginCanceled()

    fun onLoginError(exception: Throwable?)

    fun hideProgress()
}
