/*
 * Lists the kinds of host application, with a check for games.
 */
package me.sync.callerid.sdk

enum class CidApplicationType {
    CallerId,
    Game,
    General,
}

fun CidApplicationType.isGame(): Boolean = this == CidApplicationType.Game
