/*
 * Hilt-injected singleton that implements SdkMarker and declares no members of its own.
 */
package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class CallLogRepositoryImpl
@Inject constructor(
    @ApplicationContext context: Context,
) : SdkMarker
