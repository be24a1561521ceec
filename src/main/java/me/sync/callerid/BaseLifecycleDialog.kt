/*
 * Base for the SDK's caller dialogs that makes the dialog a LifecycleOwner, so lifecycle-aware
 * observers can be tied to it. The dialog callbacks move its registry to CREATED, then STARTED,
 * and to DESTROYED on dismiss.
 */
package me.sync.callerid

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import me.sync.sdkcallerid.R

internal abstract class BaseLifecycleDialog(
    app: Application,
) : CallerIdDialog(app, R.style.CidCallerDialog),
    LifecycleOwner {

    val lifecycleRegistry by lazy {
        LifecycleRegistry(this)
    }

    /**
     * Reading the lazy property here builds the registry during construction, so lifecycle and the
     * callbacks share that one instance.
     */
    private val registry: LifecycleRegistry = lifecycleRegistry

    final override val lifecycle: Lifecycle
        get() = registry

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    final override fun onStart() {
        super.onStart()
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    override fun dismiss() {
        super.dismiss()
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }
}
