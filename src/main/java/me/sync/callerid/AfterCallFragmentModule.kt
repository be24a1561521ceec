/*
 * Dagger module for the after-call fragment that supplies the caller-ID dialog navigator wherever
 * CallScreenActions is injected.
 */
package me.sync.callerid

import dagger.Module
import dagger.Provides
import dagger.hilt.migration.DisableInstallInCheck

@Module
@DisableInstallInCheck
class AfterCallFragmentModule(val fragment: AfterCallFragment) {
    @Provides
    internal fun provideNavigation(navigator: CallerIdDialogNavigator): CallScreenActions = navigator
}
