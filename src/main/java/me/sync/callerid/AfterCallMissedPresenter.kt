/*
 * Wires an after-call screen's view to its view model: button clicks forward to view model calls,
 * activity finish or a name dialog, and LiveData observers redraw the caller card, block and spam
 * text, progress dialog, toasts and call timer. Everything starts from dismiss(), which binds
 * listeners and then registers observers scoped to the fragment's view lifecycle, so it can only
 * run once the fragment's view exists. The toast field is shared by the error and block observers
 * so only one popup is tracked at a time, and moreMenu is reused by every call-history emission.
 */
package me.sync.callerid

import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.distinctUntilChanged
import me.sync.callerid.calls.aftercall.view.missed.AfterCallMissedView
import me.sync.callerid.calls.common.changeVisibility
import me.sync.callerid.calls.common.toPx
import me.sync.callerid.calls.common.toast
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.Loading
import me.sync.callerid.calls.flow.combineLatest
import me.sync.callerid.calls.flow.getSuccess
import me.sync.callerid.calls.flow.isLoading
import me.sync.callerid.calls.view.CallerImageView
import me.sync.callerid.sdk.result.SuggestNameResult
import me.sync.sdkcallerid.R

public class AfterCallMissedPresenter(
  val fragment: AfterCallFragment,
  val view: AfterCallMissedView,
  val viewModel: AfterCallViewModel,
  analyticsTracker: AnalyticsTracker
) : ViewBinder {

  /**
   * The Dismissible popup currently tracked; the error observer replaces it and the combined block
   * observer clears it.
   */
  var toast: Dismissible? = null

  val moreMenu: MoreMenuPresenter =
    MoreMenuPresenter(fragment, viewModel, analyticsTracker)

  /**
   * Entry point despite its name: binds listeners before observers, and needs a created fragment
   * view because viewLifecycleOwner is read while registering observers.
   */
  override fun dismiss() {
    bindClickListeners()
    observeViewModel()
  }

  fun bindClickListeners() {
    // Evaluated once at bind time, so a later change to isCallerIdEnabled does not update this
    // visibility.
    view.actionsPanelView.moreView.visibility =
      if (viewModel.isCallerIdEnabled) View.VISIBLE else View.GONE

    view.whatsUpButton.setDebounceClickListener {
      viewModel.clearState()
    }

    view.callButton.setDebounceClickListener {
      viewModel.refreshSettings()
    }

    view.closeButton.setDebounceClickListener {
      fragment.requireActivity().finish()
    }

    view.messagePanelView.callbackMessageView.setDebounceClickListener {
      // Pairs the fragment's phone number with a localized message string and passes both parts to
      // updateContactName.
      val message = fragment.args.phoneNumber to fragment.requireContext()
        .getString(R.string.cid_call_me_back)
      viewModel.updateContactName(message.first, message.second)
    }

    view.messagePanelView.busyMessageView.setDebounceClickListener {
      val message = fragment.args.phoneNumber to fragment.requireContext()
        .getString(R.string.cid_sorry_i_m_busy)
      viewModel.updateContactName(message.first, message.second)
    }

    view.messagePanelView.customMessageView.setDebounceClickListener {
      viewModel.onNumberChanged(fragment.args.phoneNumber)
    }

    view.actionsPanelView.moreView.setDebounceClickListener {
      viewModel.onCallStarted()
    }

    view.actionsPanelView.blockView.setDebounceClickListener {
      viewModel.disableCallerId()
    }

    view.actionsPanelView.reminderView.setDebounceClickListener {
      viewModel.hideOverlay()
    }

    view.editNameView.setDebounceClickListener {
      // Opens the dialog only when the current loading value is a success holding
      // AfterCallCallerInfo; during loading or on another state the click does nothing.
      viewModel.loadingLiveData.value?.getSuccess<AfterCallCallerInfo>()?.let { ci ->
        EditNameDialogs.showSuggestNameDialog(
          fragment.requireContext(),
          ci.contactPhone,
          ci.contactName,
          EditNameCallback(this)
        )
      }
    }
  }

  fun observeViewModel() {
    viewModel.loadingLiveData
      .observe(fragment.viewLifecycleOwner) { info ->
        view.animateLayoutChanges()

        val isLoading = info.isLoading
        Debug.Log.v("Icon", "Missed: isInfoLoading: $isLoading")

        // INVISIBLE keeps the image's layout space while the spinner shows, so the card does not
        // jump when loading ends.
        if (isLoading) {
          view.contactImageView.changeVisibility(View.INVISIBLE)
          view.contactImageProgress.changeVisibility(View.VISIBLE)
        } else {
          view.contactImageView.changeVisibility(View.VISIBLE)
          view.contactImageProgress.changeVisibility(View.GONE)
        }

        // While still loading, an AfterCallLoadingInfo payload fills the name with the raw number;
        // a later success emission overwrites these fields.
        val ai = (info as? Loading<*, *>)?.loadingValue as? AfterCallLoadingInfo
        ai?.apply {
          view.nameText.text = phoneNumber

          val showWhatsUp = isWhatsUpBtnVisible
          view.whatsUpButton.visibility = if (showWhatsUp) View.VISIBLE else View.GONE
        }

        val ainfo = info.getSuccess<AfterCallCallerInfo>()
        ainfo?.let { callerInfo ->
          val showWhatsUp = callerInfo.isWhatsUpBtnVisible
          view.whatsUpButton.visibility = if (showWhatsUp) View.VISIBLE else View.GONE

          view.contactImageView.setImageState(
            callerInfo.contactIconState,
            fragment.requireContext()
          )

          // Uses the stub name unless nullIfBlank yields null for it, in which case contactName is
          // shown.
          view.nameText.text =
            callerInfo.contactNameStub.nullIfBlank() ?: callerInfo.contactName

          view.editNameView.changeVisibility(View.VISIBLE)

          val gravity = ContextCompat.getColor(
            fragment.requireContext(),
            callerInfo.contactColorResId
          )
          view.nameText.setTextColor(gravity)

          view.phoneText.text = callerInfo.contactPhone
          view.phoneText.hideIfEmpty(callerInfo.contactPhone)

          view.locationText.text = callerInfo.contactLocation
          view.locationText.hideIfEmpty(callerInfo.contactLocation)

          val saveContact = view.actionsPanelView.saveContactView
          // The save-contact listener and label are reset on every success emission, so they
          // follow the latest isDeviceContact value.
          if (callerInfo.isDeviceContact) {
            saveContact.textView.setText(R.string.cid_info)
            saveContact.setDebounceClickListener(ContactInfoClickListener(this))
          } else {
            saveContact.textView.setText(R.string.cid_save)
            saveContact.setDebounceClickListener(SaveContactClickListener(this))
          }
        }
      }

    // Each emitted number is handed to activity navigation to place a call.
    viewModel.phoneNumber
      .observe(fragment.viewLifecycleOwner) { phoneNumber ->
        fragment.activityNavigation.call(phoneNumber)
      }

    // The first combined value is destructured as the blocked flag; distinctUntilChanged skips
    // repeats of an identical pair.
    combineLatest(viewModel.contactNameLiveData, viewModel.loadingLiveData)
      .distinctUntilChanged()
      .observe(fragment.viewLifecycleOwner) { (isBlocked, info) ->

        val spamCount = info.getSuccess<AfterCallCallerInfo>()?.spamCount ?: 0

        view.actionsPanelView.blockView.textView.apply {
          text = context.getText(if (isBlocked) R.string.cid_unblock else R.string.cid_block)
        }

        with(view.spamCountText) {
          val ctx = context
          // Blocked wins over spam: for example isBlocked false with spamCount 3 shows the
          // spam-count string with 3, while a count of 0 or a non-success state hides the text.
          if (isBlocked) {
            visibility = View.VISIBLE
            text = ctx.getString(R.string.cid_you_have_blocked_this_number)
          } else if (spamCount > 0) {
            visibility = View.VISIBLE
            text = ctx.getString(R.string.cid_spam_reports_count, spamCount)
          } else {
            visibility = View.GONE
          }
        }

        // A tracked popup is closed once the number is no longer blocked.
        if (!isBlocked && toast != null && toast!!.isPopupShowing) {
          toast!!.dismiss()
          toast = null
        }
      }

    viewModel.errorLiveData
      .observe(fragment.viewLifecycleOwner) {
        // Any showing popup is closed before the reference is replaced, so a new error never
        // leaves an untracked popup on screen.
        if (toast != null && toast!!.isPopupShowing) {
          toast!!.dismiss()
        }
        // Shown over the fragment's root view with an offset of 90 converted to pixels via toPx.
        toast = Dismissible(fragment.requireContext(), 4_000)
          .show(fragment.requireView(), fragment.requireContext().toPx(90), ToastActionListener(this))
      }

    viewModel.permissionLiveData
      .observe(fragment.viewLifecycleOwner) { show ->
        fragment.fragmentHelper.value.also { controller ->
          if (show) {
            // True shows progress through the helper's controller, though the call passes false as
            // its argument.
            controller.showProgress(false)
          } else {
            // Dismiss the progress dialog if it is currently attached
            val fm = controller.getFragment().childFragmentManager
            val progressFragment: Fragment? = fm.findFragmentByTag("Cid-Progress-Fragment")
            val dialog: DialogFragment? = progressFragment as? ProgressDialogFragment
            // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss would
            // throw after the fragment's state is saved.
            dialog?.dismissAllowingStateLoss()
          }
        }
      }

    viewModel.overlayStateLiveData
      .observe(fragment.viewLifecycleOwner) { result ->
        Debug.Log.v("AfterCall", "Suggest result: $result")
        // Any result not listed maps to null and, like Success, ends in the generic done toast;
        // for example EmptyName produces a toast reading "EmptyName".
        val message = when (result) {
          SuggestNameResult.Success -> "Success"
          SuggestNameResult.FailedReportingToServer -> "FailedReportingToServer"
          SuggestNameResult.InvalidPhoneNumber -> "InvalidPhoneNumber"
          SuggestNameResult.ErrorNotRegistered -> "ErrorNotRegistered"
          SuggestNameResult.ErrorNotInitialized -> "ErrorNotInitialized"
          SuggestNameResult.EmptyName -> "EmptyName"
          else -> null
        }
        if (result != SuggestNameResult.Success && message != null) {
          fragment.requireContext().toast(message)
        } else {
          fragment.requireContext()
            .toast(fragment.getString(R.string.cid_done))
        }
      }

    // Equal consecutive updates are dropped so the call state view is not redrawn for the same
    // value.
    viewModel.callDurationLiveData
      .distinctUntilChanged()
      .observe(fragment.viewLifecycleOwner) { update ->
        view.callStateView.showCallState(update.callType, update.callTimeStamp, live = true)
      }

    // Each emitted list reopens the more menu anchored on the more button.
    viewModel.callHistory.observe(fragment.viewLifecycleOwner) { contextMenuList ->
      moreMenu.showMenu(view.actionsPanelView.moreView, contextMenuList)
    }
  }
}
