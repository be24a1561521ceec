/*
 * Gives a View a coroutine scope built from a ReusableCallerIdScope. When the view detaches, that
 * scope is cleared, and attaching does nothing.
 */
package me.sync.callerid

import android.view.View
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import me.sync.callerid.calls.flow.ReusableCallerIdScope

class CallerIdViewAttachListener : View.OnAttachStateChangeListener,
    CoroutineScope {

    private val scope = ReusableCallerIdScope.create()

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun onViewAttachedToWindow(v: View) {
    }

    override fun onViewDetachedFromWindow(v: View) {
        scope.clear()
    }

}
