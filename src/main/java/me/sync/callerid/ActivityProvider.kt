/*
 * Dagger module base that serves the subclass's abstract activity property as a provided
 * dependency of type A.
 */
package me.sync.callerid

import android.app.Activity
import dagger.Module
import dagger.Provides
import dagger.hilt.migration.DisableInstallInCheck

@Module
@DisableInstallInCheck
internal abstract class ActivityProvider<A : Activity>(
    activity: A
) {

    abstract val activity: A

    @Provides
    fun provideActivity(): A {
        return activity
    }

}
