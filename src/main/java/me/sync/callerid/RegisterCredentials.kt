package me.sync.callerid

/**
 * What a sign-in yields and a registration sends: the code and its TokenType.
 */
typealias RegisterCredentials = GoogleAuthenticator.RegisterCredentials

typealias CodeResult = GoogleAuthenticator.RegisterCredentials
