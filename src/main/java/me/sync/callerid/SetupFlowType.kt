package me.sync.callerid

/**
 * How the setup flow starts, from the remote config's mainScreenUiMode: the regular screens, the
 * textual variant, only the onboarding dialog, the consent dialog first, or straight to the
 * permission requests.
 */
enum class SetupFlowType {
    Default,
    Textual,
    JustDialog,
    ConsentDialog,
    DirectToPermissions,
}
