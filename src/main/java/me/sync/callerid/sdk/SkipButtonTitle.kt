/*
 * Skip-button title choices; each type string equals its constant name.
 */
package me.sync.callerid.sdk

public enum class SkipButtonTitle(public val type: String) {
    MaybeLater("MaybeLater"),
    Skip("Skip"),
    NoThanks("NoThanks")
}
