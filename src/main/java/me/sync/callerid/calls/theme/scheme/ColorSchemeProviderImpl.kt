/*
 * Exposes the SDK's fixed light and dark color schemes through CidColorSchemeProvider. Hilt
 * injects it with the application context, which the shown code keeps but never reads.
 */
package me.sync.callerid.calls.theme.scheme

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.callerid.sdk.CidColorScheme
import me.sync.callerid.sdk.CidColorSchemeProvider
import me.sync.callerid.sdk.cidDarkColorScheme
import me.sync.callerid.sdk.cidLightColorScheme

internal class ColorSchemeProviderImpl @Inject constructor(
    @ApplicationContext val context: Context
) : CidColorSchemeProvider {

    override val lightColorScheme: CidColorScheme = cidLightColorScheme

    override val darkColorScheme: CidColorScheme = cidDarkColorScheme
}
