/*
 * Each time it is invoked, it creates a new LifecycleRegistry bound to the given dialog, wherever
 * a function returning a registry is expected.
 */
package me.sync.callerid

import androidx.lifecycle.LifecycleRegistry

internal class LifecycleRegistryFactory(
    private val owner: BaseLifecycleDialog
) : () -> LifecycleRegistry {

    override fun invoke(): LifecycleRegistry {
        return LifecycleRegistry(owner)
    }
}
