package me.sync.callerid

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.callerid.sdk.CidSetupConfig

class SetupLauncherImpl(
    private val activity: ComponentActivity,
    private val callback: (CallerIdSdk.CidSetupResult) -> Unit,
)  : CallerIdSdk.SetupLauncher {

    /**
     * AndroidX requires this registration before the activity reaches STARTED. Build this object
     * during activity creation, or registration throws.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(
            CallerIdSetupContract()) { result ->
            deliverResult(result)
        }

    private fun deliverResult(result: CallerIdSdk.CidSetupResult) {
        callback(result)
    }

    /**
     * The result comes back through the registered contract to callback, not to this method. A null
     * config launches the setup without one.
     */
    override fun launch(config: CidSetupConfig?) {
        resultLauncher.launch(
            CidSetupActivity.getIntent(activity, config)
        )
    }
}
