/*
 * Ends the current phone call and reports whether the attempt went ahead. On Android P and later
 * it goes through TelecomManager, and only when ANSWER_PHONE_CALLS has been granted. Older
 * releases reach the phone service's hidden endCall through reflection. Both branches log errors
 * instead of throwing.
 */
package me.sync.callerid

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.telecom.TelecomManager
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.callerid.calls.debug.Debug

internal class TelephonyCallEnder @Inject constructor(
    @ApplicationContext private val context: Context,
) : TelephonyHelper {

    /**
     * TelecomManager.endCall is available from P onward, which is why the version decides the
     * path.
     */
    override fun endCall(): Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val mgr = context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
        // Without this runtime permission the branch returns false and makes no attempt.
        val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED
        if (granted) {
            try {
                Debug.Log.v(TAG, "endCall")
                mgr.endCall()
                Debug.Log.v(TAG, "endCall : called")
            } catch (ex: Throwable) {
                ErrorLogger.logError(ex)
            }
            // While the permission is held the result is true, and an error thrown by endCall is
            // only logged.
            true
        } else {
            false
        }
    } else {
        // Before Android P the call is ended through the hidden ITelephony interface.
        try {
            val telephonyClass = Class.forName("com.android.internal.telephony.ITelephony")
            // asInterface is looked up on the interface's first nested class.
            val contentProviderClass = telephonyClass.classes[0]
            val serviceManagerClass = Class.forName("android.os.ServiceManager")
            val serviceManagerNativeClass = Class.forName("android.os.ServiceManagerNative")
            val getService = serviceManagerClass.getMethod("getService", String::class.java)
            val tempInterfaceMethod = serviceManagerNativeClass
                .getMethod("asInterface", IBinder::class.java)
            // A local Binder is passed so that ServiceManagerNative.asInterface returns a proxy
            // object, which getService is then invoked on.
            val tmpBinder = Binder()
            tmpBinder.attachInterface(null, "fake")
            val serviceManagerObject = tempInterfaceMethod.invoke(null, tmpBinder)
            val retbinder = getService.invoke(serviceManagerObject, "phone") as IBinder
            val getITelephonyMethod =
                contentProviderClass.getMethod("asInterface", IBinder::class.java)
            val ITelephonyObject = getITelephonyMethod.invoke(null, retbinder)
            val endCallMethod = telephonyClass.getMethod("endCall")
            endCallMethod.invoke(ITelephonyObject)
            Debug.Log.v(TAG, "endCall via reflection")
            // True only when the whole chain of reflective calls completed; any failure along it
            // gives false.
            true
        } catch (ex: Exception) {
            Debug.Log.e("Error", "Error", ex)
            Debug.Log.v(TAG, "endCall error : $ex")
            false
        }
    }

    companion object {
        private const val TAG = "TelephonyHelper"
    }
}
