/*
 * Checks and requests the Android call screening role. On Android 10 (Q) and later, readiness is
 * delegated to CheckPermissionUseCase, and the role request is launched from a fragment so that
 * the fragment receives the result. Older versions are reported as supported and never get a
 * request.
 */
package me.sync.callerid

import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.fragment.app.Fragment
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class CallScreeningRoleManager @Inject constructor(
    @ApplicationContext
    private val context: Context,
    private val checkPermissionUseCase: CheckPermissionUseCase
) {
    /**
     * Returns true below Q, where the role does not exist, so callers go on without it.
     */
    fun isCallScreeningSupported(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            checkPermissionUseCase.isCallScreeningReady()
        } else {
            true
        }
    }

    /**
     * Returns true once the system role dialog has been started, and false below Q, where nothing
     * is launched.
     */
    fun requestCallScreeningRole(fragment: Fragment): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val roleManager = context.applicationContext.getSystemService(RoleManager::class.java)
            val intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING)
            // The result comes back to this fragment's onActivityResult, tagged with
            // REQUEST_CALL_SCREENING_ROLE_CODE.
            fragment.startActivityForResult(intent, REQUEST_CALL_SCREENING_ROLE_CODE )
            return true
        }
        return false
    }

    private companion object {
        private const val REQUEST_CALL_SCREENING_ROLE_CODE = 12321
    }
}
