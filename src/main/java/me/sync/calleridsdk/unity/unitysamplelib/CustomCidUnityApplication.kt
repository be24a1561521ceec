/*
 * Builds and starts the caller ID SDK as the Unity application starts, set up as a game without
 * call log or outgoing call permissions.
 */
package me.sync.calleridsdk.unity.unitysamplelib

import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CallerIdSdkBuildError
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.unity.CidUnityApplication
import me.sync.callerid.sdk.unity.config.CidInitializer

class CustomCidUnityApplication : CidUnityApplication() {

    override fun onCreate() {
        super.onCreate()
        // readBuilder receives the preset builder, and build runs only when it returns non-null.
        val sdk = CidInitializer.readBuilder(
            this,
            CallerIdSdk.builder()
                .withContext(this)
                .withApplicationType(CidApplicationType.Game)
                .withoutCallLogAndOutgoingCallPermissions()
        )
            ?.build()

        // A null sdk makes onCreate throw CallerIdSdkBuildError.
        sdk?.init() ?: throw CallerIdSdkBuildError("Couldn't build callerId sdk instance")
    }
}
