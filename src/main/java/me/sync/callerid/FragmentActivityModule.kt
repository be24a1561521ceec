/*
 * Dagger module, excluded from Hilt's install check and built around one activity of type A.
 */
package me.sync.callerid

import androidx.fragment.app.FragmentActivity

import dagger.Module
import dagger.Provides
import dagger.hilt.migration.DisableInstallInCheck

/**
 * Provides the activity as a `FragmentActivity` binding.
 */
@Module
@DisableInstallInCheck
internal abstract class FragmentActivityModule<A : FragmentActivity>(activity: A) :
    ActivityProvider<A>(activity) {
    /**
     * Returns the A instance it is given, so FragmentActivity requests resolve to that same
     * activity.
     */
    @Provides
    fun provideFragmentActivity(activity: A): FragmentActivity = activity

}
