package me.sync.callerid

/**
 * Holds the current phone number and takes the new one on each dispatch.
 */
interface NumberRepository {
    fun getCurrentNumber(): String?

    fun dispatch(number: String?)
}
