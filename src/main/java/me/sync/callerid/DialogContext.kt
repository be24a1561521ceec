/*
 * Wraps a context so that layout inflater requests return one ThemedLayoutInflater, while all
 * other system services come from the wrapped context.
 */
package me.sync.callerid

import android.content.Context
import android.content.ContextWrapper
import me.sync.callerid.calls.theme.ThemedLayoutInflater

internal class DialogContext(context: Context) : ContextWrapper(context) {

    /**
     * Built on the first inflater request from the wrapped constructor context, then reused for
     * every later request.
     */
    private val inflater = lazy {

        ThemedLayoutInflater(context)
    }

    override fun getSystemService(name: String): Any? {

        return when (name) {
            Context.LAYOUT_INFLATER_SERVICE -> inflater.value
            else -> super.getSystemService(name)
        }
    }
}

/**
 * The same wrapper under the name the dialog navigators use.
 */
internal typealias ThemedContextWrapper = DialogContext
