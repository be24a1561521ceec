package me.sync.callerid

/**
 * The kind of credential a registration sends: CredentialType names them.
 */
typealias TokenType = CredentialType
