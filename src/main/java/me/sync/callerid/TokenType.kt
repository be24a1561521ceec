package me.sync.callerid

/**
 * The kind of credential a registration sends: AuthType2 names them.
 */
typealias TokenType = AuthType2
