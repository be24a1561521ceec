/*
 * Injectable holder that only exposes the CallerIdViewHelper it is given.
 */
package me.sync.callerid

import javax.inject.Inject

internal class CallInfoMapper @Inject constructor(
    val resolver: CallerIdViewHelper,
)
