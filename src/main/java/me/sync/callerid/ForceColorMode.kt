package me.sync.callerid

/**
 * The colour mode the remote config forces on the SDK's screens: follow the system, or always
 * dark or always light.
 */
enum class ForceColorMode {
    SYSTEM,
    DARK,
    LIGHT,
}
