/*
 * Handles an unblock request for a phone number passed as an intent extra. It cancels that
 * number's notification, then unblocks the number on the block-list use case's coroutine scope and
 * shows a toast when that succeeds. goAsync keeps the broadcast alive until the coroutine ends,
 * and a failure is only logged. createIntent builds the matching intent.
 */
package me.sync.callerid.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import javax.inject.Inject
import kotlinx.coroutines.launch
import me.sync.callerid.ActivityHooks
import me.sync.callerid.BlockListUseCase
import me.sync.callerid.CallerIdNotifier
import me.sync.callerid.calls.common.toast
import me.sync.callerid.logError
import me.sync.sdkcallerid.R

internal class CidUnblockReceiver : BroadcastReceiver() {

    @Inject
    lateinit var blockListUseCase: BlockListUseCase

    @Inject
    lateinit var notification: CallerIdNotifier

    @Inject
    lateinit var phoneNumberHelper: CidPhoneNumberHelper

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null) return
        ActivityHooks.injector.inject(this)

        // Without the phone extra nothing more happens, though injection has already run.
        val phone = intent.getStringExtra(EXTRA_PHONE) ?: return

        // The notification for this number is identified by the number's hash
        notification.cancel(phone.hashCode())

        // goAsync lets the unblock outlive onReceive; the pending result must be finished, which
        // happens on both the success and the failure path.
        val result = goAsync()

        blockListUseCase.scope.launch {
            try {
                blockListUseCase.unblockNumber(phone)
                    .await()

                context.toast(context.getString(R.string.cid_caller_unblocked))
            } catch (e: Exception) {
                logError(e)
            }
            result.finish()
        }
    }

    companion object {
        const val REQUEST_CODE = 2045

        private const val EXTRA_PHONE = "EXTRA_PHONE"

        fun createIntent(phoneNumber: String, context: Context): Intent {
            val intent = Intent(context, CidUnblockReceiver::class.java)
            intent.putExtra(EXTRA_PHONE, phoneNumber)
            // A per-number action keeps intents for different numbers distinct
            intent.setAction("phoneNumber$phoneNumber")
            return intent
        }
    }
}
