package me.sync.callerid

/**
 * Which hint popup, if any, is shown over the system settings page while a permission is asked
 * (remote config isPermissionsOverlayShown).
 */
enum class PermissionsOverlayMode {
    None,
    Small,
    Big,
}
