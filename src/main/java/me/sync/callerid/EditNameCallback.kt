/*
 * Starts a contact search with the suggested name, using the context of the presenter's fragment.
 */
package me.sync.callerid

class EditNameCallback(
    private val fragment: AfterCallMissedPresenter
) : (String) -> Unit {
    override fun invoke(suggestedName: String) {
        // requireContext throws if the fragment is not attached.
        val context = fragment.fragment.requireContext()
        fragment.viewModel.launchContactSearch(context, suggestedName)
    }
}
