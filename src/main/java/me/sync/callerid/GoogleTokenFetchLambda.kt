/*
 * Suspend callable that registers the stored id as a Google token credential, passing null as the
 * third value.
 */
package me.sync.callerid

internal class GoogleTokenFetchLambda(
    private val context: CallerIdManagerImpl,
    private val iD: String
) {
    suspend operator fun invoke() =
        context.registerUseCase.register(RegisterCredentials(iD, TokenType.GoogleToken, null))
}
