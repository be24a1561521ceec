package me.sync.callerid.sdk.unity

import android.app.Application
import androidx.work.Configuration

/**
 * Application subclass with no behaviour beyond the platform default, apart from the WorkManager
 * configuration that CallerIdSdkBuilder requires of the application class.
 */
open class CidUnityApplication : Application(), Configuration.Provider {

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
    }
}
