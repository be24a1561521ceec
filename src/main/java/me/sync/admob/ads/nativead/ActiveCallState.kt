/*
 * Models whether a phone call is in progress and which number it involves.
 */
package me.sync.admob.ads.nativead

sealed class ActiveCallState {
    data class ActiveCall(val phone: String) : ActiveCallState() {
        override fun toString(): String = "Active(phone=$phone)"
    }

    object Inactive : ActiveCallState()
}
