/*
 * A suspending helper that always enables the overlay setting on the given AfterCallParams.
 */
package me.sync.callerid

internal suspend fun setOverlayFlag(afterCallParams: AfterCallParams) =
    afterCallParams.setOverlayEnabled(true)
