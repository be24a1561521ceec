/*
 * Runs a foreground service that shows a notification with a cancel action and passes start
 * intents to a subclass's delegate. onCreate registers the notification channel, builds the
 * notification and promotes the service to foreground, and it calls delegate.onCreate only if that
 * succeeded. Each onStartCommand hands its intent to delegate.handleIntent, including the intent
 * sent by the cancel action, which carries EXTRA_REQUEST_TO_CLOSE_SERVICE set to true.
 * closeService removes the notification and stops the service.
 */
package me.sync.callerid

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import me.sync.callerid.calls.debug.Debug
import me.sync.sdkcallerid.R

/**
 * Caller id foreground service, shows a notification with a cancel action and forwards its events to a delegate.
 */
internal abstract class CidForegroundService: Service(), ServiceInstance {

    companion object {

        const val ID = 1206

        const val EXTRA_REQUEST_TO_CLOSE_SERVICE = "EXTRA_REQUEST_TO_CLOSE_SERVICE"
        const val EXTRA_DETECTED_PHONE_NUMBER = "EXTRA_DETECTED_PHONE_NUMBER"
        const val EXTRA_IS_OUTGOING_CALL = "EXTRA_IS_OUTGOING_CALL"

        const val REQUEST_CLOSE_SERVICE = 1

        const val TAG = "CallStateService"

        const val CALLER_NOTIFICATION_ID = "channel_id__caller_id"
        const val NONE = -1

    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun closeService() {
        stopForeground(true)
        stopSelf()
        Debug.Log.v(TAG, "closeService")
    }

    open fun getForegroundNotificationBuilder(): NotificationCompat.Builder {
        val builder = NotificationCompat.Builder(
            this,
            CALLER_NOTIFICATION_ID
        )
            .setSmallIcon(R.drawable.cid_foreground_sync_icon)
            .setContentTitle(getString(R.string.cid_app_name))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)

        // Uses the runtime class, so the cancel action starts the concrete subclass rather than
        // this abstract type.
        val intent = Intent(this, this.javaClass)
            .putExtra(EXTRA_REQUEST_TO_CLOSE_SERVICE, true)

        // FLAG_ONE_SHOT lets the action fire only once, and FLAG_IMMUTABLE exists only from API
        // 23, so older versions omit it.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getService(this, REQUEST_CLOSE_SERVICE, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getService(this, REQUEST_CLOSE_SERVICE, intent, PendingIntent.FLAG_ONE_SHOT)
        }

        builder.addAction(0, getString(R.string.cid_cancel), pendingIntent)
        return builder
    }

    override fun onCreate() {
        super.onCreate()
        registerCallerIdNotificationChanel()
        val builder = getForegroundNotificationBuilder()
        try {
            val notification = builder.build()
            // From Android 14 the foreground service type is passed explicitly, here as data sync.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(
                    ID,
                    notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
                )
            } else {
                startForeground(ID, notification)
            }
        } catch (e: Exception) {
            Debug.Log.e("Error", "Error", e)
            stopSelf()
            return
        }
        delegate.onCreate(this)
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        delegate.handleIntent(intent)
        // Not sticky: if the system kills the service, it is not recreated until another start
        // intent arrives.
        return START_NOT_STICKY
    }

    internal abstract val delegate: ServiceEventHandler

    abstract fun getChannelName(): String

    open fun registerCallerIdNotificationChanel() {
        // Notification channels exist only from Android O. The channel is created with lights and
        // sound turned off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CALLER_NOTIFICATION_ID, getChannelName(), NotificationManager.IMPORTANCE_DEFAULT)
            channel.enableLights(false)
            channel.setSound(null, null)

            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }
}
