/*
 * Runs the caller ID foreground service. It builds the notification from a configured icon or the
 * SDK default, the SDK app name and the theme color. Its lifecycle is handed to an injected event
 * handler. Injection in onCreate must come before any read of delegate.
 */
package me.sync.callerid.sdk

import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import javax.inject.Inject

import me.sync.callerid.ActivityHooks
import me.sync.callerid.CidForegroundService
import me.sync.callerid.ServiceEventHandler
import me.sync.callerid.calls.common.getSdkApplicationName
import me.sync.callerid.calls.debug.Debug
import me.sync.sdkcallerid.R

internal class CidCallStateService : CidForegroundService() {
    class Deps {
        @Inject
        @Volatile
        internal lateinit var delegate: ServiceEventHandler
    }

    private val deps = Deps()

    override fun getChannelName(): String {
        return getString(R.string.cid_channel_name__caller_id)
    }

    override fun getForegroundNotificationBuilder(): NotificationCompat.Builder {
        // Custom notification icon if one is configured, otherwise the SDK default
        val drawableResId = ActivityHooks.appTypeHolder.iconRes
            ?: R.drawable.cid_ic_notification
        val title = getSdkApplicationName(this)
        val color = ContextCompat.getColor(this, R.color.cid_theme_main)

        return super.getForegroundNotificationBuilder()
            .setSmallIcon(drawableResId)
            .setContentTitle(title)
            .setColor(color)
    }

    override fun onCreate() {
        Debug.Log.v(TAG, "onCreate")

        val adapter = ActivityHooks.adapter
        // Fills deps before super.onCreate, so delegate is set when the superclass runs.
        adapter.injector.inject(deps)

        super.onCreate()
    }

    override fun onStartCommand(
        intent: Intent,
        flags: Int,
        startId: Int,
    ): Int {
        Debug.Log.v(TAG, "onStartCommand")
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        Debug.Log.v(TAG, "onDestroy")

        // The handler is notified before the superclass finishes teardown.
        delegate.onDestroy()

        super.onDestroy()
    }

    /**
     * Reads the lateinit field on each access, so it throws if onCreate has not injected deps yet.
     */
    override val delegate: ServiceEventHandler
        get() = deps.delegate

    companion object {
        const val TAG = "CallStateService"
    }
}
