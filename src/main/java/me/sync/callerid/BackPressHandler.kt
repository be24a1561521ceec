/*
 * Base fragment that runs an onBeforeInflate hook, then inflates the layout the subclass names,
 * without attaching it to the container. Each instance owns one ReusableCallerIdScope for its
 * whole life; onDestroyView clears it before the base teardown, so a recreated view reuses the
 * same scope object. onSetupReady and onBackPressed are empty hooks for subclasses.
 */
package me.sync.callerid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import me.sync.callerid.calls.flow.ReusableCallerIdScope

abstract class BackPressHandler: Fragment() {
    val scope = ReusableCallerIdScope.create()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        onBeforeInflate()

        val layoutRes = getLayoutResId()
        // Passing false leaves attaching the returned view to the fragment framework.
        return inflater.inflate(layoutRes, container, false)
    }

    @CallSuper
    protected open fun onBeforeInflate() {
    }

    @LayoutRes
    abstract fun getLayoutResId(): Int

    @CallSuper
    override fun onDestroyView() {
        scope.clear()
        super.onDestroyView()
    }

    open fun onSetupReady() {
    }

    /**
     * Called by the hosting activity when back is pressed, before its own back handling runs.
     */
    open fun onBackPressed() {
    }
}
