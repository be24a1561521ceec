/*
 * Contract for reading and replacing the stored SIM card state list.
 */
package me.sync.callerid.calls.sim

interface ISimCardStorage {
    fun getSimCards(): List<SimCardState>

    fun setSimCards(list: List<SimCardState>)
}
