/*
 * Startup-library initializer that builds and initializes the CallerId SDK as a game application,
 * with the raw setup file's settings layered over the defaults set here; with no builder it fails
 * startup with CallerIdSdkBuildError.
 */
package me.sync.callerid.sdk.unity

import android.content.Context
import androidx.startup.Initializer
import androidx.work.WorkManagerInitializer
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CallerIdSdkBuildError
import me.sync.callerid.sdk.CidApplicationType

class CidInitializer : Initializer<CallerIdSdk> {

    override fun dependencies(): List<Class<out Initializer<*>>> {
        // Listing this makes androidx.startup run WorkManager's initializer before create.
        return listOf(WorkManagerInitializer::class.java)
    }

    override fun create(context: Context): CallerIdSdk {
        val builder = CallerIdSdk.builder()
            .withContext(context)
            .withApplicationType(CidApplicationType.Game)
            .withoutCallLogAndOutgoingCallPermissions()
        return (me.sync.callerid.sdk.unity.config.CidInitializer.readBuilder(context, builder))
            ?.build()
            ?.also { it.init() }
            ?: throw CallerIdSdkBuildError("Couldn't build callerId sdk instance")
    }
}
