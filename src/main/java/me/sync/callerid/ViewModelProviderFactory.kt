/*
 * Adapts an injected CallerViewModel Provider to a no-argument function that calls get on every
 * invocation.
 */
package me.sync.callerid

import androidx.lifecycle.ViewModel
import javax.inject.Provider

internal class ViewModelProviderFactory(
    private val viewModelProvider: Provider<CallerViewModel>
) : Function0<ViewModel> {
    override fun invoke(): ViewModel {
        return viewModelProvider.get()
    }
}
