/*
 * Pairs a string key with a Long timestamp as a value-compared data record.
 */
package me.sync.callerid

data class LastRemoved(val key: String, val timeStamp:Long)
