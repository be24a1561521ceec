/*
 * An open base exception whose message is a non-null String that is also passed to Exception.
 */
package me.sync.callerid.sdk

open class CidError(override val message: String) : Exception(message)
