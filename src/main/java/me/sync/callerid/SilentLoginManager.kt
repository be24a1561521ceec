/*
 * Runs silent logins for game-type applications only, both at start and on demand. It exposes two
 * flows: the progress items reported while a login runs, and the final outcome. If online, init
 * tries at once; if offline, it waits on a connectivity flow built by withTimeoutFallback with
 * 5000 ms. trySilentLogin simply skips when offline. Both go through doSilentLogin, which will not
 * start while progress is an EmptyItem. All work runs in a private scope that close ends.
 */
package me.sync.callerid

import android.annotation.SuppressLint
import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.Closeable
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.CallerIdScope
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.flow.whenConnected
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.isGame

@SuppressLint("StaticFieldLeak")
@Singleton
class SilentLoginManager @Inject constructor(
    @ApplicationContext
    private val context: Context,
    private val silentLoginUseCase: SilentLoginUseCase,
    private val applicationType: CidApplicationType
) : SilentLoginController, Closeable {

    private val scope = CallerIdScope.create()

    private val mutableLoginState = MutableStateFlow<FlowItem>(FlowItem.IdleState.INSTANCE)
    override val loginState: MutableStateFlow<FlowItem> = mutableLoginState

    private val mutableStateFlow = MutableStateFlow<SilentLoginState>(SilentLoginState.Empty)
    override val stateFlow: StateFlow<SilentLoginState> = mutableStateFlow

    override fun trySilentLogin() {
        if (!applicationType.isGame()) return

        Debug.Log.v(TAG, "trySilentLogin")

        if (!ErrorLogger.isOnline(context)) {
            Debug.Log.v(TAG, "trySilentLogin: offline: skip")
            return
        }

        doSilentLogin(skipIfFailed = false)
    }

    override fun close() {
        scope.close()
    }

    override fun init() {
        if (!applicationType.isGame()) return

        Debug.Log.v(TAG, "init")

        if (ErrorLogger.isOnline(context)) {
            // This true, unlike the false from trySilentLogin, reaches the use case as its
            // defaultSimSlot argument.
            doSilentLogin(true)
        } else {
            withTimeoutFallback(context.whenConnected(), 5000L, Unit)
                .doOnNext {
                    doSilentLogin(true)
                }
                .launchIn(scope)
        }
    }

    private fun doSilentLogin(skipIfFailed: Boolean) {

        // Checked again because doSilentLogin is also reached from the deferred connectivity
        // callback.
        if (!applicationType.isGame()) return

        Debug.Log.v(TAG, "doSilentLogin")

        val loginState = mutableLoginState.value

        // An EmptyItem in the progress flow is treated as a login already running, so a second
        // call returns without touching either flow.
        if (loginState is FlowItem.EmptyItem) {
            Debug.Log.v(TAG, "doSilentLogin: inProgress: skip")
            return
        }

        // The last outcome is cleared while this attempt runs, and replaced by its own outcome.
        mutableStateFlow.value = SilentLoginState.Empty
        scope.launch {
            val result = silentLoginUseCase.silentLogin(
                defaultSimSlot = skipIfFailed,
                onFlow = { state ->

                    while (true) {
                        val oldValue = mutableLoginState.value
                        val newValue = state

                        if (mutableLoginState.compareAndSet(oldValue, newValue))
                            return@silentLogin

                    }
                },
                activity = null,
            )
            // A Failure becomes an Error carrying it; any other result counts as Success.
            mutableStateFlow.value =
                if (result is SilentLoginResult.Failure) SilentLoginState.Error(result) else SilentLoginState.Success
        }
    }

    companion object {
        private const val TAG = "AdUnitsManager"
    }
}
