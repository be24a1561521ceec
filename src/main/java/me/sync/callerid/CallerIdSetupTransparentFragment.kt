/*
 * Runs the caller-ID setup flow inside a fragment that creates no view, starting registration at
 * once as if the user had accepted. The hosting activity must be a CidSetupActivity, for
 * injection, and a HostComponent, for the permission screens, which this fragment hands off to the
 * activity. Cancellation ends setup as canceled at the Register step, while register errors finish
 * setup. newInstance passes an optional config through the arguments.
 */
package me.sync.callerid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.lifecycle.LifecycleOwner

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.callerid.sdk.CidSetupCanceledWhenStep
import me.sync.callerid.sdk.CidSetupConfig
import me.sync.callerid.sdk.result.RegisterResult

internal class CallerIdSetupTransparentFragment : BaseCallerIdSetupFragment() {
    private val tag = "CallerIdSetupTransparentFragment"
    private val requestCode = -1

    fun getRequestCode(): Int {
        return requestCode
    }

    override fun injectDependencies() {
        // The activity cast fails with ClassCastException if the fragment is hosted anywhere other
        // than a CidSetupActivity.
        val component = requireActivity().let {
            it as CidSetupActivity
        }.component
            .fragmentComponent(FragmentRegisterCallback(this))
        component.injectMembers(this)
        component.injectMembers(this)
    }

    /**
     * The activity, not the fragment, is the lifecycle owner, which matters here because the
     * fragment has no view lifecycle.
     */
    override val lifecycleOwner: LifecycleOwner
        get() = requireActivity()

    override val logTag: String
        get() = tag

    /**
     * Never inflated, since onCreateView returns no view; it names the overlay layout the
     * permission screens use.
     */
    override fun getLayoutResId(): Int = setupLayout.layoutResId

    override fun onRegisterCanceled() {
        Debug.Log.d(tag, "onRegisterCanceled")
        cancelSetup(CidSetupCanceledWhenStep.Register)
    }

    /**
     * In the fragment lifecycle onCreateView runs before onActivityCreated, so any deferred
     * initialize() has already run when observation starts and acceptance is simulated.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeViewModel(null)
        onAcceptClicked(true)
    }

    // Transparent fragment: it has no view of its own.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returning null below means no view is created; the initialization that onCreate put off
        // (setupPending) runs here.
        if (setupPending)
            initialize()
        return null
    }

    /**
     * Errors finish setup rather than cancel it, unlike onRegisterCanceled.
     */
    override fun onRegisterError() {
        Debug.Log.d(tag, "onRegisterError")
        finishSetup()
    }

    /**
     * Each permission screen is delegated to the activity, which must implement HostComponent or
     * the cast throws.
     */
    override fun showAutoStartPermissionScreen() {
        requireActivity().let {
            it as HostComponent
        }.showAutoStartPermissionScreen()
    }

    override fun showDrawOnTopPermissionScreen() {
        requireActivity().let {
            it as HostComponent
        }.showDrawOnTopPermissionScreen()
    }

    override fun showSpecialPermissionsScreen() {
        requireActivity().let {
            it as HostComponent
        }.showSpecialPermissionsScreen()
    }

    /**
     * The base handling runs first, and setup is then always finished, whatever the result.
     */
    override fun handleRegisterError(result: RegisterResult) {
        super.handleRegisterError(result)
        finishSetup()
    }

    companion object {
        const val INITIAL_INDEX = 0

        /**
         * The config travels in the arguments under "key-setup-config"; null adds no arguments.
         */
        fun newInstance(config: CidSetupConfig?): CallerIdSetupTransparentFragment {
            return CallerIdSetupTransparentFragment().apply {
                config?.let { arguments = bundleOf("key-setup-config" to SetupArgs(it)) }
            }
        }
    }
}
