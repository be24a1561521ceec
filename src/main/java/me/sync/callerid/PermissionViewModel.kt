package me.sync.callerid

import android.content.Intent
import kotlinx.coroutines.flow.Flow

/**
 * The permission flow of the setup as its controllers drive it. The bound view is the setup
 * fragment (or activity) the permission screens are shown on.
 */
internal interface PermissionViewModel : Presenter<HostComponent> {
    override var view: HostComponent?

    val boundView: HostComponent?

    val hasPermissionSetup: Boolean

    fun observePermissionsGranted(): Flow<Boolean>

    fun attachView(view: HostComponent) {
        this.view = view
    }

    fun detachView()

    fun askSpecialPermission(): Boolean

    fun askAutoStartPermission(): Boolean

    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?)

    fun onResume()

    fun onPause()

    fun requestVerifyPermissions()
}
