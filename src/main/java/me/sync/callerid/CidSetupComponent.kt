package me.sync.callerid

import android.app.Activity

/**
 * The graph of one CidSetupActivity: it injects the activity and builds the injectors of its
 * setup fragments.
 */
internal interface CidSetupComponent {
    fun injectMembers(activity: Activity)

    fun createFragmentComponent(module: FragmentModule): FragmentInjector

    fun settingsFragmentComponent(module: OverlaySetupFragmentModule): SettingsFragmentComponent

    fun fragmentComponent(module: FragmentRegisterCallback): TransparentFragmentInjector
}
