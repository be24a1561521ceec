/*
 * A function object that returns CallerIdSdkImpl.dependencies afresh on each invocation.
 */
package me.sync.callerid

internal object DependenciesGetter : (() -> CallerIdSdkApi.ConfigProvider) {
    override fun invoke(): CallerIdSdkApi.ConfigProvider {
        return CallerIdSdkImpl.dependencies
    }
}
