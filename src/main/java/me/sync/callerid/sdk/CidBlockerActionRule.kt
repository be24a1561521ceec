/*
 * Chooses one blocker action for the given phone number.
 */
package me.sync.callerid.sdk

interface CidBlockerActionRule {
    fun chooseBlockerAction(phoneNumber: String): CidBlockerAction
}
