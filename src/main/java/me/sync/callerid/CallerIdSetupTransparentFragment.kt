package me.sync.callerid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.callerid.sdk.CidSetupCanceledWhenStep
import me.sync.callerid.sdk.result.RegisterResult

/**
 * Runs setup with no visible UI: registration starts from onCreateView and the host
 * CidSetupActivity is finished once registration succeeds or fails.
 */
class CallerIdSetupTransparentFragment : BaseCallerIdSetupFragment() {
    private val tag = "CallerIdSetupTransparentFragment"
    private val requestCode = -1

    override fun getRequestCode(): Int {
        return requestCode
    }

    override fun injectDependencies() {
        val component = requireActivity().let {
            // The host activity must be a CidSetupActivity, otherwise this cast throws
            // ClassCastException.
            it as CidSetupActivity
        }.getComponent()
            .fragmentComponent(FragmentRegisterCallback(this))
        component.inject(this)
        component.inject(this)
    }

    /**
     * Observers are tied to the activity's lifecycle rather than this fragment's, which has no
     * view.
     */
    override fun getLifecycleOwner(): LifecycleOwner {
        return requireActivity()
    }

    override fun getLogTag(): String {
        return tag
    }

    override fun onRegisterCanceled() {
        Debug.Log.d(tag, "onRegisterCanceled")
        cancelSetup(CidSetupCanceledWhenStep.Register)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // There is no inflated view to bind, so null is passed.
        bindView(null)
        setShown(true)
    }

    // Transparent fragment: it has no view of its own.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returning null below means no view is created; registration is started here only when
        // registerOnCreate is set.
        if (registerOnCreate)
            register()
        return null
    }

    /**
     * A registration error ends setup the same way a result does, not through the cancel path.
     */
    override fun onRegisterError() {
        Debug.Log.d(tag, "onRegisterError")
        finishSetup()
    }

    override fun showAutoStartPermissionScreen() {
        requireActivity().let {
            // The host activity must implement IMainPermissionView; the same cast is used for
            // every permission screen.
            it as IMainPermissionView
        }.showAutoStartPermissionScreen()
    }

    override fun showDrawOnTopPermissionScreen() {
        requireActivity().let {
            it as IMainPermissionView
        }.showDrawOnTopPermissionScreen()
    }

    override fun showSpecialPermissionsScreen() {
        requireActivity().let {
            it as IMainPermissionView
        }.showSpecialPermissionsScreen()
    }

    override fun onRegisterResult(result: RegisterResult) {
        // The base class handles the result before setup is finished.
        super.onRegisterResult(result)
        finishSetup()
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
