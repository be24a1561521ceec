package me.sync.callerid

import android.view.View

/**
 * Click handler of the setup screen's back (close) button.
 */
typealias BackClickAction = (View) -> Unit
