package me.sync.callerid.sdk

/**
 * Supplies both palettes together, so each implementation must define dark and light.
 */
interface CidColorSchemeProvider {
    val darkColorScheme: CidColorScheme
    val lightColorScheme: CidColorScheme
}
