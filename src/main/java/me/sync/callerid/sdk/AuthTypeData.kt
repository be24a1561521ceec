/*
 * Pairs an AuthType with an optional client id, the same two values Builder.withAuthType takes.
 */
package me.sync.callerid.sdk

data class AuthTypeData(
    val authType: AuthType,
    val clientId: String?
)
