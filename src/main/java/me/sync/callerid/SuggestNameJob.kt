/*
 * Submits a name suggestion for a number on the IO context. It publishes the loading state and the
 * result to the view model, and notifies the view model only on success.
 */
package me.sync.callerid

import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.sdk.result.SuggestNameResult

internal class SuggestNameJob(
    private val viewModel : SuggestNameViewModel,
    private val phoneNumber : String,
    private val name : String
) {

    suspend fun execute() {
        viewModel.loading.value = true
        withIoContext {
            viewModel.suggestedNameUseCase.suggestName(
                number = phoneNumber,
                name = name,
                isConfirmed = null
            )
        }.also { result ->
            viewModel.result.value = result

            // Any result other than Success is only stored in the view model, with no callback.
            when (result) {
                SuggestNameResult.Success -> {
                    viewModel.onSuggestedNameSuccess(true)
                }
                else -> {
                }
            }
        }
        viewModel.loading.value = false
    }
}
