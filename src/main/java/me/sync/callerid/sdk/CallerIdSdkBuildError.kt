/*
 * Data class error that overrides message and hands the same text to the CidError constructor.
 */
package me.sync.callerid.sdk

data class CallerIdSdkBuildError(
    override val message: String,
) : CidError(message)
