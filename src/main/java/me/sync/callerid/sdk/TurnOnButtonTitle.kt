/*
 * Turn-on button title choices; each type string equals its constant name.
 */
package me.sync.callerid.sdk

public enum class TurnOnButtonTitle(public val type: String) {
    TurnOn("TurnOn"),
    YesFreeCoins("YesFreeCoins"),
    YesFreeReward("YesFreeReward")
}
