/*
 * Starts SMS and phone-call activities from the injected activity. call() first asks
 * shouldUseSimChooser() whether to show a SIM picker. If not, it launches a plain ACTION_CALL. If
 * so, callWithSimChooser() lists the SIM cards in a dialog, and the picked slot goes to
 * buildSimCallIntent(), which tags the call intent with that slot. Every launch goes through
 * startActivitySafely(). Each level catches its own failures and falls back to a plain
 * ACTION_CALL, or to a toast when even that fails.
 */
package me.sync.callerid

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_CALL
import android.content.Intent.ACTION_VIEW
import android.net.Uri
import android.os.Build
import android.telecom.TelecomManager
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.safedk.android.utils.Logger

import javax.inject.Inject

import me.sync.callerid.calls.common.getInflater
import me.sync.callerid.calls.common.toast
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.sim.SimCardManager
import me.sync.callerid.sdk.CidPhoneNumberHelper
import me.sync.sdkcallerid.R

class ActivityNavigation @Inject constructor(
    internal val activity: FragmentActivity,
    private val phoneNumberHelper: CidPhoneNumberHelper,
    private val simCardManager: SimCardManager,
    private val checkPermissionUseCase: CheckPermissionUseCase,
    private val permission: PermissionRequester,
) {

    /**
     * The number becomes the scheme-specific part of an "sms" URI and the text travels in the
     * "sms_body" extra. Any failure, such as no matching app, is only logged, so the user gets no
     * feedback.
     */
    fun sendSms(
            phoneNumber: String,
        body: String
    ) {
        try {
            Intent(ACTION_VIEW, Uri.fromParts("sms", phoneNumber, null))
                .apply { putExtra("sms_body", body) }
                .let { startActivitySafely(activity, it) }
        } catch (e: Exception) {
            Debug.Log.e("Error", "sendSms", e)
        }
    }

    /**
     * ACTION_CALL dials at once rather than opening the dialer. Any exception from either branch,
     * including a missing app or a permission denial, ends in the "no dialer" toast.
     */
    fun call(
            phoneNumber: String
    ) {
        try {
            if (shouldUseSimChooser()) {
                callWithSimChooser(phoneNumber)
            } else {
                Intent(ACTION_CALL, Uri.fromParts("tel", phoneNumber, null))
                    .let { startActivitySafely(activity, it) }
            }
        } catch (e: Exception) {
            activity.toast(activity.getString(R.string.cid_no_dialer_msg))
        }
    }

    /**
     * With zero or one SIM card there is nothing to choose, so a plain call intent starts without
     * a dialog. Any exception while building or showing the dialog falls through to the same plain
     * call at the end.
     */
    fun callWithSimChooser(
            phoneNumber: String
    ) = try {
        val simCards = simCardManager.getSimCards(false)
        if (simCards.size <= 1) {
            // Fallback to default
            Intent(ACTION_CALL, Uri.fromParts("tel", phoneNumber, null))
                .let { startActivitySafely(activity, it) }
        } else {
            val context: Context = activity
            val themedContext = ThemedContextWrapper(context)
            val dialog = MaterialDialog(themedContext, CidDialogBehavior.create(themedContext))
            val rootView = themedContext.getInflater().inflate(R.layout.cid_dialog_choose_sim_card, null)
            // The non-null assertions throw if the layout lacks these ids; the outer catch then
            // places a plain call instead.
            val titleTv = rootView.findViewById<TextView>(R.id.cid_title)!!
            val rb = rootView.findViewById<RecyclerView>(R.id.cid_list)!!
            // The adapter passes the picked slot index as the second callback argument; the other
            // two arguments are ignored.
            val adapter = SimCardPickerAdapter(
                dialog,
                phoneNumberHelper,
                simCards,
                { _, simSlot: Int, _ ->
                    Debug.Log.v("CALL", "simSlot: $simSlot")
                    // There are two fallback levels. If the slot-tagged intent fails, a plain call
                    // is tried; if that also fails, the toast is shown.
                    try {
                        Uri.fromParts("tel", phoneNumber, null)
                            .let { buildSimCallIntent(it, simSlot) }
                            .let { startActivitySafely(activity, it) }
                    } catch (e: Exception) {
                        try {
                            Debug.Log.e("Error", "Error", e)
                            Intent(ACTION_CALL, Uri.fromParts("tel", phoneNumber, null))
                                .let { startActivitySafely(activity, it) }
                        } catch (e: Exception) {
                            Debug.Log.e("Error", "Error", e)
                            activity.toast(activity.getString(R.string.cid_no_dialer_msg))
                        }
                    }
                }
            )

            // Strings and the layout manager use the activity context, while the dialog and its
            // inflated view use the themed wrapper.
            titleTv.text = context.getString(R.string.cid_choose_sim_for_this_call)
            rb.layoutManager = LinearLayoutManager(context)
            rb.adapter = adapter
            dialog.customView(view = rootView, noVerticalPadding = true)
            DialogViewUtils.addApplicationOverlayFlagIfNeed(dialog, false)
            dialog.show()
        }
    } catch (e: Exception) {
        Debug.Log.e("Error", "Error", e)
        // Fallback to default
        Intent(ACTION_CALL, Uri.fromParts("tel", phoneNumber, null))
            .let { startActivitySafely(activity, it) }
    }

    /**
     * Returns true only when SDK_INT is 33 or higher, the manufacturer matches one of the two
     * listed names ignoring case, and the device is multi-SIM. For example, SDK 34, manufacturer
     * "OPPO" and two SIMs give true, while SDK 32 gives false whatever the other values.
     */
    fun shouldUseSimChooser(): Boolean {
        val manufacturer: String = Build.MANUFACTURER
        val isMiuiOrAndroid13: Boolean =
            Build.VERSION.SDK_INT >= 33
        val isXiaomi =
            manufacturer.equals("xiaomi", ignoreCase = true)
        val isOppo =
            manufacturer.equals("oppo", ignoreCase = true)
        val isMultiSim = simCardManager.isMultiSim
        val shouldUseSimCardChooser = isMiuiOrAndroid13 && (isXiaomi || isOppo) && isMultiSim
        Debug.Log.v("CALL", "shouldUseSimCardChooser: $shouldUseSimCardChooser")
        return shouldUseSimCardChooser
    }

    /**
     * The same slot number is written under every key in the array, plus two boolean force flags,
     * so whichever key a dialer reads finds the slot.
     */
    fun buildSimCallIntent(uri: Uri, simSlot: Int): Intent {
        val dialingMode = "com.android.phone.DialingMode"
        // Vendor-specific extras that select the SIM slot for the call
        val extraSlotKeys = arrayOf(
            "extra_asus_dial_use_dualsim",
            "com.android.phone.extra.slot",
            "slot",
            "simslot",
            "sim_slot",
            "subscription",
            "Subscription",
            "phone",
            dialingMode,
            "simSlot",
            "slot_id",
            "simId",
            "simnum",
            "phone_type",
            "slotId",
            "slotIdx"
        )
        val dialIntent: Intent = Intent(ACTION_CALL, uri).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("com.android.phone.force.slot", true)
            putExtra("Cdma_Supp", true)
            for (s in extraSlotKeys) {
                putExtra(s, simSlot)
            }

            // simSlot also serves as the index into the phone-account handle list. With 2 handles,
            // slot 1 attaches handles[1] and slot 2 attaches nothing. A negative slot passes the
            // size check but throws on indexing, which the picker callback catches and turns into
            // a plain call.
            simCardManager.getPhoneAccountHandles().let { handles ->
                if (handles.size > simSlot) {
                    putExtra(
                                    TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE,
                        handles[simSlot],
                    )
                }
            }
        }

        return dialIntent
    }

    /**
     * A null intent returns without launching anything. Exceptions from startActivity are not
     * caught here; they reach the callers' catch blocks. The annotation silences lint's permission
     * check on ACTION_CALL.
     */
    @SuppressLint("MissingPermission")
    private fun startActivitySafely(
            context: Context,
            intent: Intent?
    ) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
        if (intent == null) return
        context.startActivity(intent)
    }
}
