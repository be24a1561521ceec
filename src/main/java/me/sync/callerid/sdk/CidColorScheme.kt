/*
 * Groups nineteen CidColor values as one scheme in read-only properties; as a data class, schemes
 * with equal colors compare equal, and copy() can replace single colors.
 */
package me.sync.callerid.sdk

import me.sync.callerid.calls.theme.scheme.CidColor

data class CidColorScheme(
    val main: CidColor,
    val blueGray: CidColor,
    val avatarBg: CidColor,
    val avatarLetters: CidColor,
    val mainBg: CidColor,
    val inverseMain: CidColor,
    val active: CidColor,
    val inactive: CidColor,
    val text: CidColor,
    val iconTint: CidColor,
    val secondary: CidColor,
    val divider: CidColor,
    val warning: CidColor,
    val warningBg: CidColor,
    val messageText: CidColor,
    val messageBg: CidColor,
    val mainProgress: CidColor,
    val setupPositiveButtonBg: CidColor,
    val setupPositiveButtonText: CidColor
)
