package me.sync.callerid

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.safedk.android.utils.Logger
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.AuthType

class GoogleAuthDelegate @Inject constructor(
    @ApplicationContext val context: Context,
    val googleAuth: GoogleAuthenticator
) : Lifecycle2 {

    var signInStarted = false
    var listener: ResultListener? = null

    override fun attachTo(activity: FragmentActivity) {
        Debug.Log.v("GoogleLoginDelegate", "onSignIn")

        // The flag is set before start, which may report an error right away.
        signInStarted = true

        start(activity)
    }

    override fun onResult(function: ResultListener) {
        throw NullPointerException()
    }

    override fun onDismiss() {
        throw NullPointerException()
    }

    private fun start(activity: FragmentActivity) {
        Debug.Log.d("GoogleAuth", " ${googleAuth.hashCode()}: start signIn ActivityForResult $activity")
        // When offline, the error goes to googleAuth and no sign-in screen opens.
        if (!ErrorLogger.isOnline(activity)) {
            googleAuth.onError(
                GoogleAuthenticator.ErrorResult(
                    error = SingletonException
                )
            )
        } else {
            if (googleAuth.authTypeData.authType == AuthType.Game) {
                // Game auth requires a client id. A null one throws here.
                val clientId = googleAuth.authTypeData.clientId!!
                googleAuth.authenticateWithCallback(
                    activity,
                    clientId,
                    AuthResultHandler(googleAuth)
                )
            } else {
                val signInIntent: Intent = googleAuth.signInClient.signInIntent
                // The result is delivered to the activity's onActivityResult with request code
                // 9001.
                safedkStartActivityForResult(activity, signInIntent, RC_SIGN_IN)
            }
        }
    }

    companion object {
        private const val RC_SIGN_IN = 9001

        @JvmStatic
        fun safedkStartActivityForResult(activity: Activity, intent: Intent?, requestCode: Int) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V")
            if (intent == null) {
                return
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
