/*
 * Answers whether a single phone number should be blocked.
 */
package me.sync.callerid.sdk

interface CidBlockerRule {
    fun shouldBlockPhone(phoneNumber: String): Boolean
}
