package me.sync.callerid

/**
 * The host of the setup screens (the setup activity and its setup fragments): the permission
 * controllers tell it which screen to show.
 */
interface HostComponent {
    fun showPermissionsScreen()
    fun removePermissionsScreen()
    fun showPrivacyPolicyScreen()
    fun showSpecialPermissionsScreen()
    fun showAutoStartPermissionScreen()
    fun showDrawOnTopPermissionScreen()
}
