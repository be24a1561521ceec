package me.sync.callerid.sdk.unity

import android.app.Application

/**
 * Application subclass with no behaviour beyond the platform default.
 */
open class CidUnityApplication : Application() {

    override fun onCreate() {
        super.onCreate()
    }
}
