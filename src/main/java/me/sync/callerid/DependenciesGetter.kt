package me.sync.callerid

import me.sync.callerid.SdkComponent.SdkDependencies

internal object DependenciesGetter : (() -> SdkDependencies) {
    /**
     * Returns the current dependencies on every call. Caching is left to the lazy holder that
     * calls this.
     */
    override fun invoke(): SdkDependencies {
        return dependencies
    }
}
