package me.sync.callerid

import androidx.fragment.app.FragmentActivity

/**
 * The Google sign-in side of the setup.
 */
interface CallerIdService : EventSource {
    fun signIn(activity: FragmentActivity)

    fun clearSession()

    fun setViewModel(viewModel: ResultListener)

    fun clearViewModel()
}
