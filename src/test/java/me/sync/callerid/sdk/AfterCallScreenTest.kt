package me.sync.callerid.sdk

import android.Manifest
import android.app.AlarmManager
import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.getRecyclerView
import me.sync.callerid.SdkJobTest
import me.sync.callerid.calls.flow.Success
import org.robolectric.shadows.ShadowDialog
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import me.sync.callerid.CallType2
import me.sync.callerid.runSdk
import me.sync.callerid.waitFor
import me.sync.sdkcallerid.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings

/** J12: the after-call screen, opened with the intent the after-call controller builds, on the host app's SDK. */
@RunWith(RobolectricTestRunner::class)
class AfterCallScreenTest : SdkJobTest() {

    private val app = RuntimeEnvironment.getApplication()
    private val number = "+14155550123"

    private fun open(type: CallType2): CidAfterCallActivity {
        val intent = CidAfterCallActivity.createIntent(app, number, type, System.currentTimeMillis() - 60_000)
        return Robolectric.buildActivity(CidAfterCallActivity::class.java, intent).setup().get()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun View.tabs(panel: Int) = findViewById<View>(panel)!!.let { p ->
        listOf(R.id.cid_ic_call_view, R.id.cid_reminder_view, R.id.cid_save_caller_view, R.id.cid_block_number_view)
            .mapNotNull { p.findViewById<View>(it) }.filter { it.visibility == View.VISIBLE }
            .map { it.text(R.id.cid_tab_text) }
    }

    /** Lays a dialog's list out so its rows exist as views. */
    private fun RecyclerView.laidOut() = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
    }

    @Test
    fun afterCallScreenShowsCallerSummaryActionsAndAdSlot() {
        val activity = open(CallType2.INCOMING)
        val content = activity.findViewById<View>(R.id.cid_after_call_content)!!
        assertEquals(View.VISIBLE, content.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cid_after_missed_call_content)!!.visibility)
        // the caller: the number shows at once (while the lookup runs it stands in for the name)
        waitFor("the caller's number") {
            (content.text(R.id.cid_contact_name_text) + content.text(R.id.cid_contact_phone_text))
                .filter(Char::isDigit).contains("4155550123")
        }
        assertEquals("Incoming call 1 minute ago", content.text(R.id.cid_call_state_text))
        assertEquals(listOf("Call", "Reminder", "Save", "Block"), content.tabs(R.id.cid_actions_panel))
        assertEquals("Quick replies", content.text(R.id.cid_quick_replies_view))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cid_after_call_ads_stub)!!.visibility)
    }

    @Test
    fun missedCallShowsTheMissedLayoutWithoutTheCallTab() {
        val activity = open(CallType2.MISSED)
        val missed = activity.findViewById<View>(R.id.cid_after_missed_call_content)!!
        assertEquals(View.VISIBLE, missed.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cid_after_call_content)!!.visibility)
        assertTrue(missed.text(R.id.cid_call_state_text).startsWith("Missed call"))
        assertEquals(listOf("Reminder", "Save", "Block"), missed.tabs(R.id.cid_actions_panel))
        assertEquals("Call me back", missed.text(R.id.cid_call_me_back_view))
    }

    @Test
    fun blockActionAddsTheNumberToTheBlockList() {
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_PHONE_STATE)
        val activity = open(CallType2.INCOMING)
        val viewModel = activity.afterCallFragment!!.viewModel
        // the block state and the caller lookup both come from the SDK database
        waitFor("the block state") { viewModel.contactNameLiveData.value != null }
        val content = activity.findViewById<View>(R.id.cid_after_call_content)!!
        assertEquals("Block", content.findViewById<View>(R.id.cid_block_number_view)!!.text(R.id.cid_tab_text))

        content.findViewById<View>(R.id.cid_block_number_view)!!.performClick()
        val blockList = CallerIdSdk.getInstance().getBlockListRepository()
        waitFor("the number in the block list") { runSdk { blockList.isBlocked(number) } }
        waitFor("the unblock label") {
            content.findViewById<View>(R.id.cid_block_number_view)!!.text(R.id.cid_tab_text) == "Unblock"
        }
        assertEquals(app.getString(R.string.cid_you_have_blocked_this_number), content.text(R.id.cid_contact_spam_count_text))

        // an unblock from the block list shows on the tab
        runSdk { blockList.delete(number) }
        waitFor("the block label") { content.findViewById<View>(R.id.cid_block_number_view)!!.text(R.id.cid_tab_text) == "Block" }
        // and Block blocks it again (past the click debounce)
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        content.findViewById<View>(R.id.cid_block_number_view)!!.performClick()
        waitFor("the number back in the block list") { runSdk { blockList.isBlocked(number) } }
    }

    @Test
    fun unblockActionTakesABlockedNumberOffTheBlockList() {
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_PHONE_STATE)
        val blockList = CallerIdSdk.getInstance().getBlockListRepository()
        runSdk { blockList.block(number) }
        val tab = open(CallType2.INCOMING).findViewById<View>(R.id.cid_after_call_content)!!
            .findViewById<View>(R.id.cid_block_number_view)!!
        waitFor("the unblock label") { tab.text(R.id.cid_tab_text) == "Unblock" }
        tab.performClick()
        waitFor("the number off the block list") { !runSdk { blockList.isBlocked(number) } }
    }

    @Test
    fun aNumberInTheBlockListKeepsItsScreenOnResume() {
        val blockList = CallerIdSdk.getInstance().getBlockListRepository()
        runSdk { blockList.block(number) }
        val intent = CidAfterCallActivity.createIntent(app, number, CallType2.INCOMING, System.currentTimeMillis() - 60_000)
        val screen = Robolectric.buildActivity(CidAfterCallActivity::class.java, intent).setup()
        val viewModel = screen.get().afterCallFragment!!.viewModel
        val tab = screen.get().findViewById<View>(R.id.cid_block_number_view)!!
        waitFor("the unblock label") { tab.text(R.id.cid_tab_text) == "Unblock" }
        waitFor("the caller lookup", { viewModel.loadingLiveData.value }) { viewModel.loadingLiveData.value is Success }
        // the screen knows the number as blocked, though this call was not blocked: resuming reloads the caller
        val before = viewModel.loadingLiveData.value
        screen.pause().resume()
        waitFor("the reload", { viewModel.loadingLiveData.value }) { viewModel.loadingLiveData.value !== before }
        assertTrue(viewModel.loadingLiveData.value.toString(), viewModel.loadingLiveData.value is Success)
    }

    @Test
    fun callBackAndQuickReplyOpenTheCallAndTheSmsToTheCaller() {
        val activity = open(CallType2.INCOMING)
        val viewModel = activity.afterCallFragment!!.viewModel
        waitFor("the caller lookup", { viewModel.loadingLiveData.value }) { viewModel.loadingLiveData.value is Success }
        val started = shadowOf(activity)

        activity.findViewById<View>(R.id.cid_ic_call_view)!!.performClick()
        waitFor("the call") { started.peekNextStartedActivity() != null }
        val call = started.nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals(number, call.data!!.schemeSpecificPart)

        activity.findViewById<View>(R.id.cid_quick_replies_view)!!.performClick()
        ShadowLooper.idleMainLooper()
        val replies = (ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView().laidOut()
        val firstReply = app.resources.getStringArray(R.array.cid_quick_replies)[0]
        replies.getChildAt(0).performClick()
        waitFor("the sms") { started.peekNextStartedActivity() != null }
        val sms = started.nextStartedActivity
        assertEquals("sms", sms.data!!.scheme)
        assertEquals(firstReply, sms.getStringExtra("sms_body"))
    }

    @Test
    fun destroyBroadcastClosesTheScreen() {
        val activity = open(CallType2.OUTGOING)
        CidAfterCallActivity.sendDestroy(app)
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun reminderActionSchedulesACallBackAlarm() {
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = open(CallType2.INCOMING)
        val viewModel = activity.afterCallFragment!!.viewModel
        waitFor("the caller lookup", { viewModel.loadingLiveData.value }) { viewModel.loadingLiveData.value is Success }

        activity.findViewById<View>(R.id.cid_reminder_view)!!.performClick()
        ShadowLooper.idleMainLooper()
        val list = (ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView().laidOut()
        // 10 minutes, 20 minutes, 1 hour, 2 hours, then the custom time
        assertEquals(5, list.adapter!!.itemCount)
        val before = System.currentTimeMillis() / 1000
        list.getChildAt(2).performClick()
        ShadowLooper.idleMainLooper()

        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
        val at = alarms.single().triggerAtTime / 1000
        assertTrue("alarm at $at", at in before + 3600..System.currentTimeMillis() / 1000 + 3600)
    }
}
