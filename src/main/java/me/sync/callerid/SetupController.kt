package me.sync.callerid

import android.content.Context
import android.content.Intent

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
class SetupController @Inject constructor(
    @ApplicationContext context: Context,
    private val permissionController: PermissionController,
    private val googleLoginController: GoogleLoginController,
    private val consentController: ConsentController,
) : SetupController2, ResultCallback, CallerIdService, ConsentRequestHandler {

    /**
     * Only the Google login controller receives the view model.
     */
    override fun bindViewModel(viewModel: ResultListener) {
        googleLoginController.setViewModel(viewModel)
    }

    /**
     * Binding an activity starts Google sign-in right away.
     */
    override fun bindActivity(activity: FragmentActivity) {
        googleLoginController.signIn(activity)
    }

    /**
     * Setup state follows the permission delegate's granted flow alone.
     */
    override val setupStateFlow: Flow<Boolean>
        get() = permissionController.permissionDelegate.permissionsGrantedFlow

    /**
     * Attaching a fragment requests the overlay permission.
     */
    override fun attachFragment(fragment: LoginFragment) {
        permissionController.askOverlayPermission(fragment)
    }

    /**
     * onStart clears any previous login session; onStop only drops the view model.
     */
    override fun onStart() {
        googleLoginController.clearSession()
    }

    override fun onStop() {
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
    override fun bind(item: BaseItem) {
        // Throws ClassCastException unless item is a HostComponent; later lines rely on the smart
        // cast.
        item as HostComponent

        Debug.Log.d("SetupController", "bind: ${hashCode()}")

        permissionController.permissionDelegate.view = item
        consentController.bind(item)
    }

    /**
     * resume triggers permission verification; reset maps to the delegate's onResume, and release
     * to its onPause.
     */
    override fun resume() {
        permissionController.permissionDelegate.requestVerifyPermissions()
    }

    override fun reset() {
        permissionController.permissionDelegate.onResume()
    }

    override fun isPermissionGranted(): Boolean {
        // Returns the delegate's result for the special-permission request.
        return permissionController.permissionDelegate.askSpecialPermission()
    }

    override fun isConsentGiven(): Boolean {
        // Returns the delegate's result for the auto-start permission request.
        return permissionController.permissionDelegate.askAutoStartPermission()
    }

    override fun requestConsent2(
        onStart: () -> Unit,
        onResult: (ConsentResult) -> Unit
    ) {
        consentController.requestConsent2(onStart, onResult)
    }

    /**
     * The view is read from the permission delegate on every access; currentView returns the same.
     */
    override val view: HostComponent
        get() = permissionController.permissionDelegate.view

    override fun currentView(): HostComponent {
        return view
    }

    /**
     * Shuts down the permission, Google login and consent controllers.
     */
    override fun shutDown() {
        Debug.Log.d("SetupController", "shutDown: ${hashCode()}")
        permissionController.shutdown()
        googleLoginController.shutDown()
        consentController.shutDown()
    }

    override fun release() {
        permissionController.permissionDelegate.onPause()
    }

    /**
     * Ready means only that the overlay permission is held.
     */
    override val isReady: Boolean
        get() = permissionController.hasOverlayPermission()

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
