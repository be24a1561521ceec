package me.sync.callerid

/**
 * Builds the full call info (call, caller, device contact) for a phone number.
 */
internal interface GeoLocationLookup {
    suspend fun loadCallInfo(phone: String): CallFullInfo?
}

/**
 * Thrown when the call info lookup gives no result.
 */
internal object SingletonError : Exception()
