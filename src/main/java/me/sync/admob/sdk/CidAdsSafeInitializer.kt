/*
 * Runs a one-time guard so that, on Android P and later, a process whose name differs from the
 * package gets its own WebView data directory suffix named after that process.
 */
package me.sync.admob.sdk

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import android.webkit.WebView
import java.util.concurrent.atomic.AtomicBoolean

object CidAdsSafeInitializer {

    private val isInitialized = AtomicBoolean(false)

    @SuppressLint("PrivateApi")
    fun init(context: Context){

        // getAndSet lets only the first call continue, even across threads.
        if(isInitialized.getAndSet(true)){
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = Application.getProcessName()
            val packageName = context.packageName
            if (packageName != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }
}
