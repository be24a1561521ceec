package me.sync.callerid

/**
 * What the overlay shows while the caller info is loading: a provisional name and the direction.
 */
typealias LoadingCallInfo = ActiveCallLoadingInfo
