/*
 * Contract for loaders that expose a preload call.
 */
package me.sync.admob.sdk

interface PreloadCapableAdLoader {
    fun preload()
}
