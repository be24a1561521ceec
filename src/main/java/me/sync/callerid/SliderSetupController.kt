/*
 * Singleton facade that passes setup calls to three controllers: permission, Google login and
 * consent. Queries, the view and overlay requests go only to the permission controller. init and
 * shutDown reach all three in one fixed order, permission first. bind and unbind reach the
 * permission and consent controllers. Activity results go to the permission controller and then to
 * the login controller. Sign-in and view-model calls go to the login controller alone, and consent
 * requests go to the consent controller alone.
 */
package me.sync.callerid

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow

import me.sync.admob.sdk.ConsentResult
import me.sync.callerid.calls.debug.Debug

@Singleton
internal class SliderSetupController @Inject constructor(
    @ApplicationContext context: Context,
    private val permissionController:
    SliderPermissionController,
    private val googleLoginController: GoogleLoginController,
    private val consentController: ConsentController,
) : ISetupController {


    override fun askOverlayPermission(fragment: Fragment) {
        permissionController.askOverlayPermission(fragment)
    }

    /**
     * Same value as the view property, which the permission controller supplies.
     */
    override fun getCurrentView(): HostComponent? = view

    override val view: HostComponent?
        get() = permissionController.view

    override fun isPermissionGranted(): Boolean =
        permissionController.isPermissionGranted()

    override fun getLoadingFlow(): Flow<Boolean> =
        permissionController.getLoadingFlow()

    override fun refresh() {
        permissionController.refresh()
    }

    override fun isPermissionBlocked(): Boolean =
        permissionController.isPermissionBlocked()

    override fun isOverlayGranted(): Boolean =
        permissionController.isOverlayGranted()

    override fun init() {
        Debug.Log.d(TAG, "init: ${hashCode()}")

        permissionController.init()
        googleLoginController.init()
        consentController.init()
    }

    /**
     * Shuts down in the same order as init, not in reverse.
     */
    override fun shutDown() {
        Debug.Log.d(TAG, "shutDown: ${hashCode()}")

        permissionController.shutDown()
        googleLoginController.shutDown()
        consentController.shutDown()
    }

    /**
     * Only the login controller receives the result listener.
     */
    override fun setViewModel(viewModel: ResultListener) {
        googleLoginController.setViewModel(viewModel)
    }

    override fun signIn(activity: FragmentActivity) {
        googleLoginController.signIn(activity)
    }

    /**
     * Both callbacks go to the consent controller unchanged.
     */
    override fun requestConsent2(onStart: () -> Unit, onResult: (ConsentResult) -> Unit) {
        consentController.requestConsent2(onStart, onResult)
    }

    override fun bind(view: HostComponent) {
        Debug.Log.d(TAG, "bind: ${hashCode()}")

        // The login controller is not bound to the view.
        permissionController.bind(view)
        consentController.bind(view)
    }

    override fun onActivityResult(i: Int, i1: Int, intent: Intent?) {
        Debug.Log.d(TAG, "onActivityResult: ${hashCode()}")

        // The same result is passed first to the permission controller and then to the login
        // controller.
        permissionController.onActivityResult(i, i1, intent)
        googleLoginController.onActivityResult(i, i1, intent)
    }

    override fun unbind() {
        Debug.Log.d(TAG, "unbind: ${hashCode()}")
        permissionController.unbind()
        consentController.unbind()
    }

    /**
     * clearSession and clearViewModel reach only the login controller. onStop and onDestroy reach only the
     * permission controller.
     */
    override fun clearSession() {
        googleLoginController.clearSession()
    }

    override fun onStop() {
        permissionController.onStop()
    }

    override fun clearViewModel() {
        googleLoginController.clearViewModel()
    }

    override fun onDestroy() {
        permissionController.onDestroy()
    }

    companion object {
        private const val TAG = "SetupController"
    }
}
