/*
 * Takes a suggested name and starts a contact search with it, using the fragment's context.
 */
package me.sync.callerid

internal class SaveSuggestedNameLambda(private val fragment: CallScreenHolder) : (String) -> Unit {
    override fun invoke(suggestedName: String) {
        val viewModel = fragment.viewModel
        viewModel.launchContactSearch(fragment.fragment.requireContext(), suggestedName)
    }
}
