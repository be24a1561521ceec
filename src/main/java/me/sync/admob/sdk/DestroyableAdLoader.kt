/*
 * Contract for ad loaders whose resources can be released through destroy.
 */
package me.sync.admob.sdk

interface DestroyableAdLoader {
    fun destroy()
}
