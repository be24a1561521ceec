/*
 * Two authentication kinds, passed to Builder.withAuthType together with an optional client id.
 */
package me.sync.callerid.sdk

enum class AuthType {
    General,
    Game,
}
