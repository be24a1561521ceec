/*
 * Binds an after-call screen view to its view model. dismiss() first attaches debounced click
 * listeners that forward to view-model calls, then registers LiveData observers that fill the
 * contact header, block label, spam text, error tooltip, progress dialog and toasts. All observers
 * use the fragment's viewLifecycleOwner except the combined block/loading one, which is bound to
 * the fragment itself. The tooltip field is shared state: the error observer replaces it, and the
 * block observer dismisses and clears it once the number is unblocked. dismiss() needs the
 * fragment's view to exist, since it reads viewLifecycleOwner and requireView.
 */
package me.sync.callerid

import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.distinctUntilChanged
import me.sync.callerid.calls.aftercall.view.regular.AfterCallView
import me.sync.callerid.calls.common.changeVisibility
import me.sync.callerid.calls.common.toPx
import me.sync.callerid.calls.common.toast
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.Async
import me.sync.callerid.calls.flow.Loading
import me.sync.callerid.calls.flow.combineLatest
import me.sync.callerid.calls.flow.getSuccess
import me.sync.callerid.calls.flow.isLoading
import me.sync.callerid.sdk.result.SuggestNameResult
import me.sync.sdkcallerid.R

internal class CallScreenHolder(
    val fragment: AfterCallFragment,
    private val view: AfterCallView,
    val viewModel: AfterCallViewModel,
    private val analyticsTracker: AnalyticsTracker
) : ViewBinder {

    /**
     * Built once per holder from the same fragment, view model and tracker; the call-history
     * observer reuses it to show the menu anchored on the more button.
     */
    private val menuPresenter: MoreMenuPresenter = MoreMenuPresenter(
        fragment,
        viewModel,
        analyticsTracker
    )
    /**
     * Holds the latest error tooltip or null; the holder itself is handed to the tooltip's undo
     * action, so the field is internal rather than private.
     */
    internal var tooltip: Dismissible? = null

    // Wires up the click listeners first, then starts observing the view model.
    override fun dismiss() {
        bindClicks()

        observeState()
    }

    private fun observeState() {
        // distinctUntilChanged skips equal consecutive Async values, so the layout animation and
        // visibility switches run only when the state actually changes.
        viewModel.loadingLiveData.distinctUntilChanged().observe(fragment.viewLifecycleOwner, {
            view.animateLayoutChanges()
            val isLoading = it.isLoading
            Debug.Log.v("Icon", "Missed: isInfoLoading: $isLoading")
            if (isLoading) {
                view.contactImage.changeVisibility(View.INVISIBLE)
                view.progressView.changeVisibility(View.VISIBLE)
                view.editNameButton.changeVisibility(View.GONE)
            } else {
                // Leaving the loading state does not bring back the edit button; only a success
                // value below makes it visible again.
                view.contactImage.changeVisibility(View.VISIBLE)
                view.progressView.changeVisibility(View.GONE)
            }

            (it as? Loading<*, *>)?.loadingValue?.let {
                (it as? AfterCallLoadingInfo)?.let {
                    // While loading, the name line shows the bare phone number, but only if the
                    // loading value is an AfterCallLoadingInfo; other loading values change
                    // nothing here.
                    view.contactNameText.text = it.phoneNumber
                    view.messageActionsPanel.setWhatsAppUpVisible(it.isWhatsUpBtnVisible)
                }
            }
            // Only a success value fills the full contact details; loading and error states leave
            // the previously set texts in place.
            it.getSuccess()?.let {
                with(view) {
                    contactImage.setImageState(it.contactIconState, fragment.requireContext())
                    // The stub wins unless nullIfBlank gives null for it, in which case
                    // contactName is shown.
                    contactNameText.text = it.contactNameStub.nullIfBlank() ?: it.contactName
                    contactNameText.setTextColor(
                        ContextCompat.getColor(
                            fragment.requireContext(),
                            it.contactColorResId
                        )
                    )
                    contactPhoneText.text = it.contactPhone.getUnicodeFormatted()
                    contactPhoneText.hideIfEmpty(it.contactPhone)
                    messageActionsPanel.setWhatsAppUpVisible(it.isWhatsUpBtnVisible)
                    contactRegion.text = it.contactLocation
                    contactRegion.hideIfEmpty(it.contactLocation)
                    editNameButton.changeVisibility(View.VISIBLE)
                }
                // Label and action of the save button follow isDeviceContact, and the click
                // listener is replaced on each success emission.
                if (it.isDeviceContact) {
                    view.actionsPanel.saveContactView.textView.setText(R.string.cid_info)
                    view.actionsPanel.saveContactView.setDebounceClickListener {
                        // Opens the device contact; save below opens the create-contact screen.
                        viewModel.enableCallerId()
                    }
                } else {
                    view.actionsPanel.saveContactView.textView.setText(R.string.cid_save)
                    view.actionsPanel.saveContactView.setDebounceClickListener {
                        viewModel.resetCallState()
                    }
                }
            }
        })

        // Each emitted number starts a call through the activity navigation.
        viewModel.phoneNumber.observe(fragment.viewLifecycleOwner, { phoneNumber: String ->
            fragment.activityNavigation.call(phoneNumber)
        })

        viewModel.callHistory
            .observe(fragment.viewLifecycleOwner, { menuItems ->
                menuPresenter.showMenu(view.actionsPanel.moreView, menuItems)
            })

        // The first value of the pair is read as the blocked flag and the second as the
        // caller-info state; a change in either re-runs this block.
        combineLatest(viewModel.contactNameLiveData, viewModel.loadingLiveData)
            .distinctUntilChanged()
            .observe(
                fragment,
                { (isBlocked: Boolean, contactInfo: Async<AfterCallCallerInfo>) ->
                    val spamCount = contactInfo.getSuccess()?.spamCount ?: 0

                    val block = view.actionsPanel.blockView

                    // The block button label is the opposite action: a blocked number shows
                    // unblock.
                    val blockTextRes =
                        if (isBlocked) R.string.cid_unblock else R.string.cid_block
                    block.textView.text = block.textView.context.getText(blockTextRes)

                    // Blocked takes priority over spam reports; e.g. not blocked with spamCount 3
                    // shows the formatted count with 3, while count 0, or any non-success state
                    // defaulted to 0, hides the text.
                    view.contactSpamCountText.run {
                        val context = context
                        if (isBlocked) {
                            visibility = View.VISIBLE
                            text = context.getString(R.string.cid_you_have_blocked_this_number)
                        } else if (spamCount > 0) {
                            visibility = View.VISIBLE
                            text = context.getString(
                                R.string.cid_spam_reports_count, spamCount
                            )
                        } else {
                            visibility = View.GONE
                        }
                    }

                    // Once unblocked, a tooltip that is still showing is dismissed and dropped;
                    // one that has already closed stays referenced until the next error replaces
                    // it.
                    if (!isBlocked) {
                        val tooltip = tooltip
                        if (tooltip != null && tooltip.isPopupShowing) {
                            tooltip.dismiss()
                            this.tooltip = null
                        }
                    }
                })

        // Each error dismisses any showing tooltip before a new one is created, so at most one is
        // on screen and the field always points at the newest.
        viewModel.errorLiveData.observe(fragment.viewLifecycleOwner, {
            val tooltip = tooltip
            if (tooltip != null && tooltip.isPopupShowing) {
                tooltip.dismiss()
            }

            // Undo takes the block back; the tooltip is then dismissed and its reference dropped,
            // so the handler runs at most once per tooltip.
            this.tooltip = Dismissible(fragment.requireContext(), 4000L).show(
                fragment.requireView(),
                fragment.requireContext().toPx(90),
                ErrorTooltipUndoAction(this)
            )
        })

        // The emitted value is ignored; any emission slides the fragment content out.
        viewModel.callerInfo.observe(fragment.viewLifecycleOwner, {
            AfterCallFragment.slideOutContent(fragment)
        })


        viewModel.permissionLiveData.observe(fragment.viewLifecycleOwner, {
            // fragmentHelper.value is cast without a check, so any other type throws
            // ClassCastException here.
            val progressController = (fragment.fragmentHelper.value as ProgressController)

            // true calls showProgress(false); false looks up the progress dialog by its tag and
            // dismisses it allowing state loss, and a missing fragment or one of another type does
            // nothing.
            if (it) {
                progressController.showProgress(false)
            } else {
                val childFragmentManager: FragmentManager =
                    progressController.getFragment().childFragmentManager
                val progressFragment: Fragment? =
                    childFragmentManager.findFragmentByTag("Cid-Progress-Fragment")
                (progressFragment as? ProgressDialogFragment)?.dismissAllowingStateLoss()
            }
        })



        viewModel.overlayStateLiveData.observe(fragment.viewLifecycleOwner, { result ->
            Debug.Log.v("AfterCall", "Suggest result: $result")
            // Maps each listed SuggestNameResult to its own name for the toast; any other result
            // becomes null.
            val suggestNameText = when (result) {
                SuggestNameResult.Success -> "Success"
                SuggestNameResult.FailedReportingToServer -> "FailedReportingToServer"
                SuggestNameResult.InvalidPhoneNumber -> "InvalidPhoneNumber"
                SuggestNameResult.ErrorNotRegistered -> "ErrorNotRegistered"
                SuggestNameResult.ErrorNotInitialized -> "ErrorNotInitialized"
                SuggestNameResult.EmptyName -> "EmptyName"
                else -> null
            }

            // Success and unlisted results show the generic done text; every listed failure toasts
            // its raw name, e.g. EmptyName shows "EmptyName".
            if (result == SuggestNameResult.Success || suggestNameText == null) {
                fragment.requireContext().toast(fragment.getString(R.string.cid_done))
            } else {
                fragment.requireContext().toast(suggestNameText)
            }
        })

        // Repeated equal states are dropped, so the call-state view is redrawn only on change.
        viewModel.callDurationLiveData.distinctUntilChanged().observe(fragment.viewLifecycleOwner, { state ->
            view.callStateView.showCallState(state.callType, state.callTimeStamp, true)
        })
    }

    /**
     * The more button's visibility is read from isCallerIdEnabled once, at bind time, and later
     * changes to that flag are not reflected. Each listener below forwards exactly one view-model
     * call through a debounced click.
     */
    private fun bindClicks() {
        val isCallerIdEnabled = viewModel.isCallerIdEnabled
        view.actionsPanel.moreView.visibility = if (isCallerIdEnabled) View.VISIBLE else View.GONE
        view.closeButton.setDebounceClickListener {
            // Close finishes the whole host activity, not only this fragment.
            fragment.requireActivity().finish()
        }

        view.actionsPanel.callView.setDebounceClickListener { viewModel.refreshSettings() }
        view.messageActionsPanel.whatsupView.setDebounceClickListener { viewModel.clearState() }
        view.contactImage.setDebounceClickListener { viewModel.stopPolling() }
        view.messageActionsPanel.quickRepliesView.setDebounceClickListener { viewModel.onCallEnded() }
        view.messageActionsPanel.messageView.setDebounceClickListener { viewModel.onPermissionGranted() }
        view.actionsPanel.reminderView.setDebounceClickListener { viewModel.hideOverlay() }
        view.actionsPanel.moreView.setDebounceClickListener { viewModel.onCallStarted() }
        view.actionsPanel.blockView.setDebounceClickListener {
            viewModel.disableCallerId()
        }

        // Does nothing unless the loading state currently holds a success value; the dialog is
        // prefilled with the current contact name and reports back through
        // SaveSuggestedNameLambda, which receives this holder.
        view.editNameButton.setDebounceClickListener {
            viewModel.loadingLiveData.value?.getSuccess()?.let { callerInfo ->
                EditNameDialogs.showSuggestNameDialog(
                    context = fragment.requireContext(),
                    phoneNumber = callerInfo.contactPhone,
                    prefill = callerInfo.contactName,
                    onSuggested = SaveSuggestedNameLambda(this)
                )
            }
        }
    }
}
