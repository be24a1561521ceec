package me.sync.callerid

import java.io.Closeable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Registers a game install through a Google Play Games sign-in without a login screen.
 */
interface SilentLoginController : Closeable {

    /** FlowItem.EmptyItem while a login runs. */
    val loginState: MutableStateFlow<FlowItem>

    /** The outcome of the last silent login. */
    val stateFlow: StateFlow<SilentLoginState>

    /** Tries once at start-up, waiting briefly for a connection when offline. */
    fun init()

    /** A user-started attempt, made only when online. */
    fun trySilentLogin()
}
