/*
 * Renders each Async caller state onto the views of a BlockSettingsPresenter, and is invoked as a
 * plain function once per new state. A loading state shows a progress indicator in place of the
 * contact image, then fills the call type and display name from a LoadingCallInfo. A success state
 * fills the image, name colour, phone, spam count and region from a CallerInfo. Any other state
 * only resets the image and progress visibility.
 */
package me.sync.callerid

import android.view.View
import androidx.core.content.ContextCompat
import me.sync.callerid.calls.common.changeVisibility
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.Async
import me.sync.callerid.calls.flow.Loading
import me.sync.callerid.calls.flow.Success
import me.sync.callerid.calls.flow.isLoading
import me.sync.callerid.calls.view.CallerImageView

internal class CallerViewStateHandler(
    private val view: BlockSettingsPresenter
) : (Async<*>) -> Unit {
    override fun invoke(callerViewState: Async<*>) {
        Debug.Log.v("Sdk", "callerViewState: $callerViewState")

        // INVISIBLE rather than GONE keeps the swapped view's layout space, so switching between
        // image and progress does not shift the surrounding views.
        if (callerViewState.isLoading) {
            view.contactImage.changeVisibility(View.INVISIBLE)
            view.contactImageProgress.changeVisibility(View.VISIBLE)
        } else {
            view.contactImage.changeVisibility(View.VISIBLE)
            view.contactImageProgress.changeVisibility(View.INVISIBLE)
        }

        // A Loading state changes the text views only when its loading value is a LoadingCallInfo;
        // any other loading value skips this block.
        val loadingCallInfo = (callerViewState as? Loading<*, *>)?.loadingValue as? LoadingCallInfo
        loadingCallInfo?.run {
            view.callStateView.setCallType(callType)
            view.callStateView.changeVisibility(View.VISIBLE)

            view.contactNameText.text = contactDisplayName
            view.contactPhoneText.changeVisibility(View.GONE)
        }

        // States other than Success give null here, so the block below runs only for a finished
        // lookup.
        val callerInfo = (callerViewState as? Success<*>)?.invoke() as CallerInfo?
        callerInfo?.run {
            view.callStateView.setCallType(callType)
            view.callStateView.changeVisibility(View.VISIBLE)

            view.contactImage.setImageState(contactIconState, view.appContext)

            view.contactNameText.text = contactName
            view.contactNameText.setTextColor(
                ContextCompat.getColor(view.context, contactNameColor)
            )

            // A blank phone leaves visibility unchanged at this step, and hideIfEmpty below is
            // given INVISIBLE for that case.
            if (!contactPhone.isNullOrBlank()) {
                view.contactPhoneText.changeVisibility(View.VISIBLE)
            }

            view.contactPhoneText.text = contactPhone
            hideIfEmpty(view.contactPhoneText, contactPhone, View.INVISIBLE)

            // For example, a spamCount of 3 shows cid_spam_reports_count formatted with 3, while 0
            // or a negative count removes the view with GONE.
            if (spamCount > 0) {
                view.spamCountText.visibility = View.VISIBLE
                view.spamCountText.text = view.context.getString(
                    me.sync.sdkcallerid.R.string.cid_spam_reports_count,
                    spamCount
                )
            } else {
                view.spamCountText.visibility = View.GONE
            }

            // The region passes GONE where the phone passes INVISIBLE, so an empty region does not
            // keep its space.
            hideIfEmpty(view.contactRegionText, contactLocation, View.GONE)
            view.contactRegionText.text = contactLocation
        }
    }
}
