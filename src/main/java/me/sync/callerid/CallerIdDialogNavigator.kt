/*
 * Carries out the caller-id screen's UI actions for a hosting fragment. It builds themed list
 * dialogs for reminders and quick replies and opens a date-time picker. It starts outside
 * activities for messaging, contacts, the store and a web page, and sends permission requests
 * through the requester. Each method resolves the fragment's context or activity when called, so
 * the fragment must be attached. Failures to open a contact URI, the contact editor or the web
 * page are logged rather than thrown.
 */
package me.sync.callerid

import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.ContactsContract
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.list.customListAdapter
import com.afollestad.materialdialogs.utils.MDUtil
import java.io.ByteArrayOutputStream
import java.util.Calendar
import javax.inject.Inject
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.settings.CidSettingsRouter
import me.sync.sdkcallerid.R

internal class CallerIdDialogNavigator @Inject constructor(
    private val fragment: Fragment,
    private val activityNavigation: ActivityNavigation,
    private val permission: PermissionRequester,
    private val settingsRouter: CidSettingsRouter?
) : CallScreenActions {
    override fun showAction(onSelected: ReminderAction) {
        val context = fragment.requireContext()
        val listener = EventHandler(onSelected)
        val dialogContext = ThemedContextWrapper(context)
        // Each dialog uses a theme-wrapped context together with the SDK dialog behavior built for
        // that same context.
        val dialog = MaterialDialog(dialogContext, CidDialogBehavior.create(dialogContext))
        dialog.cornerRadius(9f)
        val itemListener = ReminderDialogCallback(listener)
        val titles = dialogContext.resources.getStringArray(R.array.cid_reminder_titles)
        val values = dialogContext.resources.getIntArray(R.array.cid_reminder_values)
        // Titles and values are paired by index. Both arrays must have the same length and at
        // least two entries, or require throws IllegalArgumentException.
        require(titles.size == values.size && titles.size > 1)
        val items = titles.mapIndexed { index, title ->
            ReminderOption(values[index].toLong(), title, ThemeStyle.Simple)
        }
        val customTitle = dialogContext.getString(R.string.cid_reminder_custom)
        // A last row with value -1 and the Custom style follows the preset reminders, so three
        // presets give four rows.
        val allItems = items + ReminderOption(-1L, customTitle, ThemeStyle.Custom)
        dialog.customListAdapter(ReminderAdapter(dialog, allItems, itemListener))
        dialog.title(R.string.cid_remind_me)
        dialog.negativeButton(R.string.cid_cancel)
        dialog.setTitleColor(R.color.cid_theme_text)
        dialog.setButtonColor(WhichButton.NEGATIVE, R.color.cid_theme_text)
        dialog.addApplicationOverlayFlagIfNeed(false)
        dialog.show()
    }

    override fun showToast(phone: String) {
        val context = fragment.requireContext()

        // If the package is installed, its send link opens directly with the phone number.
        // Otherwise the user is sent to its store listing.
        if (PackageChecker.isPackageExisted(context, "com.whatsapp")) {
            val sendIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send?phone=${phone}"))
            activityNavigation.activity.startActivity(sendIntent)
        } else {
            try {
                val startWhatsapp = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.whatsapp"))
                activityNavigation.activity.startActivity(startWhatsapp)
            } catch (ex: ActivityNotFoundException) {
                val startWhatsapp = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp")
                )
                activityNavigation.activity.startActivity(startWhatsapp)
            }
        }
    }

    override fun close() {
        fragment.requireActivity().finish()
    }

    override fun showDetails(
        receiver: SmsReceiver,
        onSelected: (DialogMessage) -> Unit,
        onSendSms: (String) -> Unit
    ) {
        val context = fragment.requireContext()
        val wrappedContext = ThemedContextWrapper(context)
        val action = MessageRouter(
            onMessage = onSelected,
            messageSink = this
        )
        val dialogContext = ThemedContextWrapper(wrappedContext)
        val dialog = MaterialDialog(dialogContext, CidDialogBehavior.create(dialogContext))
        dialog.cornerRadius(9f)
        val itemListener = MessageDialogCallback(action, receiver)
        // Each quick-reply string becomes an SMS row with the message icon. One dismiss-type row
        // with the pencil icon, for writing a personal message, follows them.
        val replies = dialogContext.resources.getStringArray(R.array.cid_quick_replies).toList()
            .map { DialogMessage(R.drawable.cid_ic_message, it, DialogMessage.Type.SMS) }
        val personalMessage = dialogContext.getString(R.string.cid_reply_write_personal_message)
        val allItems =
            replies + DialogMessage(R.drawable.cid_ic_pencil, personalMessage, DialogMessage.Type.DIALOG_DISMISS)
        dialog.customListAdapter(QuickReplyAdapter(dialog, allItems, itemListener))
        dialog.addApplicationOverlayFlagIfNeed(false)
        dialog.show()
    }

    override fun showState(onSelected: EpochSecondsHandler) {
        val context = fragment.requireContext()
        val callback = NavigationTimeCallback(onSelected)

        // The picker starts five minutes from now, so at 10:00 it opens on 10:05.
        val date = Calendar.getInstance()
        date.add(Calendar.MINUTE, 5)
        DateTimePicker.showDateTimePicker(
            context = context,
            overlayFlag = false,
            initTime = date,
            onSelected = callback
        )
    }

    /**
     * Passes the number and text to the activity navigation's SMS sender. showMessage takes the
     * same path with empty text.
     */
    override fun showDialog(phoneNumber: String, text: String) {
        activityNavigation.sendSms(phoneNumber, text)
    }

    /**
     * Any exception while starting the viewer, such as a missing handler, is logged and swallowed.
     */
    override fun openUri(contactUri: Uri) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, contactUri)
            activityNavigation.activity.startActivity(intent)
        } catch (e: Exception) {
            Debug.Log.e("Error", "Unable to open address book", e)
        }
    }

    /**
     * Does nothing when no settings router was injected.
     */
    override fun hide() {
        if (settingsRouter != null) {
            val context = fragment.requireActivity()
            settingsRouter.openSettings(context)
        }
    }

    override fun showMessage(phoneNumber: String) {
        activityNavigation.sendSms(phoneNumber, "")
    }

    /**
     * Only a grant runs the caller's lambda; a denial goes to EmptyCallback.
     */
    override fun runWhenReady(onGranted: () -> Unit) {
        val context = fragment.requireActivity()
        permission.askNotificationsPermission(
            activity = context,
            onGranted = { onGranted() },
            onDenied = EmptyCallback,
        )
    }

    /**
     * The caller's callback is wrapped in ActionLambda for the grant path; a denial goes to
     * EmptyCallback.
     */
    override fun showOverlay(onGranted: GrantedLambda) {
        val context = fragment.requireActivity()
        permission.askAnswerCallsPermission(
            activity = context,
            onDenied = EmptyCallback,
            onGranted = ActionLambda(onGranted)
        )
    }

    /**
     * Both permissions are requested in one flow. Only a grant reaches the wrapped callback; a
     * denial goes to UnitProvider.
     */
    override fun showPanel(onGranted: UnitActionLambda) {
        val context = fragment.requireActivity()
        permission.askAnswerCallsAndNotificationsPermission(
            activity = context,
            onDenied = UnitProvider,
            onGranted = UnitCallbackLambda(onGranted)
        )
    }

    /**
     * Opens the show-or-create contact screen for a tel: URI, forcing creation and prefilling the
     * name and job title. A null name or title is put as a null extra.
     */
    override fun showCard(phoneNumber: String, name: String?, jobTitle: String?, bitmap: Bitmap?) {
        try {
            val intent =
                Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, Uri.parse("tel:${phoneNumber}"))
            intent.putExtra(ContactsContract.Intents.EXTRA_FORCE_CREATE, true)
            intent.putExtra(ContactsContract.Intents.Insert.NAME, name)
            intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, jobTitle)

            if (bitmap != null) {
                val values = ContentValues().apply {
                    val stream = ByteArrayOutputStream()
                    // The photo is PNG-encoded into bytes and sent as a Photo data row in the
                    // insert DATA list. PNG is lossless, so the quality value 90 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream)
                    val bitmapdata = stream.toByteArray()

                    put(ContactsContract.CommonDataKinds.Photo.PHOTO, bitmapdata)
                    put(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
                    )
                }

                intent.putParcelableArrayListExtra(
                    ContactsContract.Intents.Insert.DATA,
                    arrayListOf(values)
                )
            }

            activityNavigation.activity.startActivity(intent)
        } catch (e: Exception) {
            Debug.Log.e("Error", "Unable to open address book", e)
        }
    }

    /**
     * Only confirming runs the callback; cancelling goes to EmptyAction.
     */
    override fun showItem(onConfirmed: () -> Unit) {
        val context = fragment.requireContext()
        PermissionDialog.create(
            context = context,
            addOverlayFlag = false,
            onCanceled = EmptyAction,
            onConfirmed = UnitAction(onConfirmed)
        ).show()
    }

    /**
     * Opens the features page. Any failure, such as no app handling the link, is passed to
     * logError.
     */
    override fun dismiss() {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://callerapp.example/features/")
            activityNavigation.activity.startActivity(intent)
        } catch (e: Exception) {
            logError(e)
        }
    }
}
