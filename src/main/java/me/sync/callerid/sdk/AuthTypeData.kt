package me.sync.callerid.sdk

/**
 * clientId stays nullable because withAuthType lets callers omit it.
 */
internal data class AuthTypeData(
    val authType: AuthType,
    val clientId: String?
)
