/*
 * Looks up the game caller id container view on every call; the !! throws if the id is missing.
 */
package me.sync.callerid

import android.view.View
import me.sync.sdkcallerid.R

internal class FindGameCallerIdContainerLambda(
    private val view: View,
) : () -> View {

    override fun invoke(): View {
        return view.findViewById<View>(
            R.id.cid_enable_game_caller_id_container
        )!!
    }
}
