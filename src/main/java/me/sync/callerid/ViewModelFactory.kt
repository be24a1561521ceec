package me.sync.callerid

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * View model factory which creates the view model with the given factory function.
 */
class ViewModelFactory<T>(
    private val factory: () -> T
) : ViewModelProvider.Factory where T : ViewModel {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        val viewModel = factory() as T
        // The cast is unchecked, so a mismatch surfaces only here; the model is already built
        // before an unassignable class is rejected.
        return if (modelClass.isAssignableFrom(viewModel::class.java)) {
            viewModel
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
