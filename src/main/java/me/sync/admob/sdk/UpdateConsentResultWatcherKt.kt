@file:JvmName("UpdateConsentResultWatcherKt")

package me.sync.admob.sdk

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take

// Emits once, when the first consent result arrives.
fun UpdateConsentResultWatcher.waitForConsentResult(): Flow<Unit> =
    observe()
        .take(1)
        .map { Unit }
