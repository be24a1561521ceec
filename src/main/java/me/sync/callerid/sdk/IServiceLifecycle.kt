/*
 * Lifecycle hooks; the service-taking onCreate by default just calls the no-argument onCreate.
 */
package me.sync.callerid.sdk

import me.sync.callerid.ServiceInstance

public interface IServiceLifecycle {
    public fun onCreate()
    public fun onCreate(service: ServiceInstance) {
        this.onCreate()
    }
    public fun onDestroy()
}
