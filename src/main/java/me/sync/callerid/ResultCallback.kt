package me.sync.callerid

import android.content.Intent
import androidx.fragment.app.Fragment
import kotlinx.coroutines.flow.Flow

/**
 * The permission side of the setup, as the setup fragment drives it: onStop asks for a new
 * verification pass, refresh and onDestroy follow the fragment's resume and pause,
 * isPermissionGranted and isPermissionBlocked open the special-permission and autostart settings,
 * isOverlayGranted and getLoadingFlow tell whether every permission is in place.
 */
interface ResultCallback : EventSource, Sink<HostComponent> {
    val view: HostComponent?

    fun getCurrentView(): HostComponent?

    fun askOverlayPermission(fragment: Fragment)

    fun isPermissionGranted(): Boolean

    fun getLoadingFlow(): Flow<Boolean>

    fun refresh()

    fun isPermissionBlocked(): Boolean

    fun isOverlayGranted(): Boolean

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun onStop()

    fun onDestroy()
}
