/*
 * Turns the repository's register/unregister string callback into a Flow of Optional values. Each
 * collector registers its own callback, and the callback is unregistered when collection ends.
 */
package me.sync.callerid

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import me.sync.callerid.calls.flow.Optional
import me.sync.callerid.calls.flow.asOptional

fun LanguageRepository.languageCallbackFlow(): Flow<Optional<String>> {
    return callbackFlow {
        val callback = object : StringCallback {
            override fun onValue(value: String?) {
                trySend(value.asOptional())
            }
        }
        register(callback)

        awaitClose {
            unregister(callback)
        }
    }
}
