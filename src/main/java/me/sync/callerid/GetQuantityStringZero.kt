package me.sync.callerid

import android.content.res.Resources
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

/**
 * The plural for quantity, except that a quantity of 0 reads zeroRes (plurals have no "zero" form
 * in most languages).
 */
fun Resources.getQuantityStringZero(
    @PluralsRes pluralsRes: Int,
    @StringRes zeroRes: Int,
    quantity: Int,
    vararg formatArgs: Any,
): String = if (quantity == 0) {
    getString(zeroRes, *formatArgs)
} else {
    getQuantityString(pluralsRes, quantity, *formatArgs)
}
