/*
 * Names the points in setup where the user can cancel; one value is passed to the interstitial
 * delegate with each cancellation.
 */
package me.sync.callerid.sdk

enum class CidSetupCanceledWhenStep {
    MainSetupDialog,
    MainConsentSetupDialog,
    Register,
    AskBasePermission,
    AskBasePermissionSettingsDialog,
    CallScreeningRoleRequest,
    NotificationAccess,
    DrawOnTopPermission,
    AutoStartPermission,
    SpecialPermission,
    CloseClick,
    BackPressed,
    DenyClicked
}
