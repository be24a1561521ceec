package me.sync.callerid.sdk

import android.Manifest
import android.content.pm.PackageManager
import android.provider.Settings
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import me.sync.callerid.SdkJobTest
import me.sync.sdkcallerid.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** J5: the headless activity that asks for ANSWER_PHONE_CALLS and POST_NOTIFICATIONS. */
@RunWith(RobolectricTestRunner::class)
class CidPermissionActivityTest : SdkJobTest() {

    private val app = RuntimeEnvironment.getApplication()
    private val both = listOf(Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.POST_NOTIFICATIONS)

    private fun start(): CidPermissionActivity {
        CidPermissionActivity.askAnswerCallsAndPostNotificationPermission(app)
        return Robolectric.buildActivity(CidPermissionActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().get()
    }

    private fun answer(activity: CidPermissionActivity, result: Int) {
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(both, request.requestedPermissions.toList())
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result })
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun asksForBothPermissionsAndFinishesOnceGranted() {
        val activity = start()
        assertFalse(activity.isFinishing)
        shadowOf(app).grantPermissions(*both.toTypedArray())
        answer(activity, PackageManager.PERMISSION_GRANTED)
        assertTrue(activity.isFinishing)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun alreadyGrantedPermissionsAreNotAskedAgain() {
        shadowOf(app).grantPermissions(*both.toTypedArray())
        val activity = start()
        assertNull(shadowOf(activity).lastRequestedPermission)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun permanentDenialPointsToTheAppSettings() {
        val activity = start()
        answer(activity, PackageManager.PERMISSION_DENIED)
        assertFalse(activity.isFinishing)
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals(app.getString(R.string.cid_allow_permissions_in_settings),
            dialog.view.contentLayout.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_message)!!.text.toString())

        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).nextStartedActivity.action)
        dialog.getActionButton(WhichButton.NEGATIVE).performClick()
        assertTrue(activity.isFinishing)
    }
}
