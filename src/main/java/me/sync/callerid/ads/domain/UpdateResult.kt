/*
 * Outcome of fetchAdUnits. Failure's defaults (Other, code -1, null error) mark the fields the
 * failing step left unset.
 */
package me.sync.callerid.ads.domain

import me.sync.callerid.RegistrationState

sealed class UpdateResult {
    object Success : UpdateResult()
    data class Failure(
        val errorType: RegistrationState = RegistrationState.Other,
        val code: Int = -1,
        val error: Exception? = null
    ) : UpdateResult()
}
