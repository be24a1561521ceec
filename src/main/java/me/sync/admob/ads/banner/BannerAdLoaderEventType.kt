/*
 * Splits banner events into load outcomes and interactions with the shown view.
 */
package me.sync.admob.ads.banner

enum class BannerAdLoaderEventType {
    LoadedEvent,
    ViewEvent,
}
