/*
 * Delivers a stored ReportResult to a callback as a suspend block; nothing is computed or logged
 * here.
 */
package me.sync.callerid

import kotlinx.coroutines.CoroutineScope
import me.sync.callerid.sdk.result.ReportResult

class ReportResultCallbackLambda(
    private val callback: ((ReportResult) -> Unit),
    private val result: ReportResult,
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        callback.invoke(result)
    }
}
