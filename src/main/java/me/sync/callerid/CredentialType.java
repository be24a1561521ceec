/*
 * Three credential kinds: an auth code, an ID token or a Google token.
 */
package me.sync.callerid;

public enum CredentialType {
    AuthCode,
    IdToken,
    GoogleToken,
}
