/*
 * Wraps the injected provider in a lambda that returns whatever the provider's get yields, typed
 * as ViewModel.
 */
package me.sync.callerid

import androidx.lifecycle.ViewModel

import javax.inject.Provider

internal class ViewModelProviderLambda(private val viewModelProvider: Provider<AfterCallParams>) : () -> ViewModel {
    override fun invoke(): ViewModel = viewModelProvider.get()
}
