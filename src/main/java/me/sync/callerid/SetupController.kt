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

/**
 * Coordinates the permission, Google login and consent controllers used during setup.
 */
@Singleton
internal class SetupController @Inject constructor(
    @ApplicationContext context: Context,
    private val permissionController: PermissionController,
    private val googleLoginController: GoogleLoginController,
    private val consentController: ConsentController,
) : ISetupController, ResultCallback, CallerIdService, ConsentView {

    /**
     * Only the Google login controller receives the view model.
     */
    override fun setViewModel(viewModel: ResultListener) {
        googleLoginController.setViewModel(viewModel)
    }

    /**
     * Binding an activity starts Google sign-in right away.
     */
    override fun signIn(activity: FragmentActivity) {
        googleLoginController.signIn(activity)
    }

    /**
     * Setup state follows the permission delegate's granted flow alone.
     */
    override fun getLoadingFlow(): Flow<Boolean> =
        permissionController.permissionDelegate.permissionsGrantedFlow

    /**
     * Attaching a fragment requests the overlay permission.
     */
    override fun askOverlayPermission(fragment: Fragment) {
        permissionController.askOverlayPermission(fragment)
    }

    /**
     * clearSession clears any previous login session; clearViewModel only drops the view model.
     */
    override fun clearSession() {
        googleLoginController.clearSession()
    }

    override fun clearViewModel() {
        googleLoginController.clearViewModel()
    }

    /**
     * Initializes the permission, Google login and consent controllers.
     */
    override fun init() {
        // The logged hashCode ties init, bind, unbind and shutDown lines to one instance.
        Debug.Log.d("SetupController", "init: ${hashCode()}")
        // Order is permission, then login, then consent; shutDown uses the same order.
        permissionController.init()
        googleLoginController.init()
        consentController.init()
    }

    /**
     * Detaches the current view from the permission and consent controllers.
     */
    override fun unbind() {
        Debug.Log.d("SetupController", "unbind: ${hashCode()}")
        // Unbind touches only the permission delegate and consent; the login controller keeps its
        // state.
        permissionController.permissionDelegate.detachView()
        consentController.unbind()
    }

    /**
     * Binds the given view to the permission and consent controllers.
     *
     * @param item The view to be bound
     */
    override fun bind(item: HostComponent) {
        // Throws ClassCastException unless item is a HostComponent; later lines rely on the smart
        // cast.
        item as HostComponent

        Debug.Log.d("SetupController", "bind: ${hashCode()}")

        permissionController.permissionDelegate.view = item
        consentController.bind(item)
    }

    /**
     * onStop triggers permission verification; refresh maps to the delegate's onResume, and
     * onDestroy to its onPause.
     */
    override fun onStop() {
        permissionController.permissionDelegate.requestVerifyPermissions()
    }

    override fun refresh() {
        permissionController.permissionDelegate.onResume()
    }

    override fun isPermissionGranted(): Boolean {
        // Returns the delegate's result for the special-permission request.
        return permissionController.permissionDelegate.askSpecialPermission()
    }

    override fun isPermissionBlocked(): Boolean {
        // Returns the delegate's result for the auto-start permission request.
        return permissionController.permissionDelegate.askAutoStartPermission()
    }

    override fun requestConsent2(
        onStart: () -> Unit,
        onEnd: (ConsentResult) -> Unit
    ) {
        consentController.requestConsent2(onStart, onEnd)
    }

    /**
     * The view is read from the permission delegate on every access; currentView returns the same.
     */
    override val view: HostComponent?
        get() = permissionController.permissionDelegate.view

    override fun getCurrentView(): HostComponent? {
        return view
    }

    /**
     * Shuts down the permission, Google login and consent controllers.
     */
    override fun shutDown() {
        Debug.Log.d("SetupController", "shutDown: ${hashCode()}")
        permissionController.shutDown()
        googleLoginController.shutDown()
        consentController.shutDown()
    }

    override fun onDestroy() {
        permissionController.permissionDelegate.onPause()
    }

    /**
     * Reads the permission delegate's granted state.
     */
    override fun isOverlayGranted(): Boolean =
        permissionController.isOverlayGranted()

    /**
     * Forwards an activity result to the permission and Google login controllers.
     *
     * @param requestCode The request code passed to `startActivityForResult`.
     * @param resultCode  The result code returned by the launched activity.
     * @param data        The `Intent` returned by the launched activity, containing any data it wishes to return.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Debug.Log.d("SetupController", "onActivityResult: ${hashCode()}")
        // Every result goes to both controllers, permission first.
        permissionController.permissionDelegate.onActivityResult(requestCode, resultCode, data)
        googleLoginController.onActivityResult(requestCode, resultCode, data)
    }
}
