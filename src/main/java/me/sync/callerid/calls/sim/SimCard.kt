/*
 * Details of one SIM subscription; its id pairs the subscription id with the number when the
 * object is built.
 */
package me.sync.callerid.calls.sim

data class SimCard(
    val subscriptionId: Int,
    val simSlotIndex: Int,
    val number: String?,
    val displayName: String?,
    val iconTint: Int,
    val iccId: String?,
    val carrierName: String?,
    val countryIso: String?,
) {
    val id = SimCardId(subscriptionId, number)
}
