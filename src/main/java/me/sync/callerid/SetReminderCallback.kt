/*
 * Builds a callback reminder for the contact shown after a call, hands it to the reminder manager
 * and shows a done toast. The time is fixed at construction, while phone and name are read from
 * the current contact state at the moment of invocation.
 */
package me.sync.callerid

import android.content.Context
import me.sync.callerid.calls.common.toast
import me.sync.callerid.calls.debug.Debug
import me.sync.sdkcallerid.R

internal class SetReminderCallback(
    private val reminderTime: Long,
    private val viewModel: AfterCallParams
) : Function0<Unit> {

    override fun invoke() {
        Debug.Log.v(TAG, "onSetReminder: $reminderTime")

        // Throws if there is no contact, call or formatted phone, so this must only run once the
        // contact state holds a call.
        val phone = viewModel.contactStateFlow.value?.call?.formattedPhone!!
        Debug.Log.v("Phone", "requireFormattedPhone: $phone")

        // The phone is stored in E.164 form; the name may be null.
        val contactInfo = ContactInfo(
            phone = viewModel.phoneNumberHelper.e164(phone),
            displayName = viewModel.contactStateFlow.value?.resolveName()
        )

        val reminder = Reminder(
            dateWhen = reminderTime,
            contactInfo = contactInfo,
            uuid = ErrorLogger.newUuid(),
            type = ReminderSource.Callback
        )
        viewModel.reminderManager.onResultReady(reminder)
        context.toast(R.string.cid_done)
    }

    companion object {
        private const val TAG = "AfterCallViewModel"
    }

    private val context: Context
        get() = viewModel.appContext
}
